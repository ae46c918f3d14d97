/*
 * A Moshi model for the email and mobile check response. Note that success is parsed as a String.
 */
package com.quarivel.khabbir.feature.login.data.model

import com.quarivel.khabbir.library.base.model.BaseDataModel
import com.squareup.moshi.Json

data class CheckEmailMobileDAM(
    @Json(name = "success")
    val success: String,
    @Json(name = "message")
    val message: String
) : BaseDataModel()
