/*
 * A Moshi model for the OTP confirmation response: access token, refresh token and confirmed flag,
 * each mapped by its JSON key.
 */
package com.quarivel.khabbir.feature.login.data.model

import com.quarivel.khabbir.library.base.model.BaseDataModel
import com.squareup.moshi.Json

data class ConfirmOtpDAM(
    @Json(name = "accessToken")
    val accessToken: String,
    @Json(name = "refreshToken")
    val refreshToken: String,
    @Json(name = "confirmed")
    val confirmed: Boolean
) : BaseDataModel()
