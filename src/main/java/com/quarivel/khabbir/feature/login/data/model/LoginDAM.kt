package com.quarivel.khabbir.feature.login.data.model

import com.quarivel.khabbir.app.data.model.MobileNumberDAM
import com.quarivel.khabbir.library.base.model.BaseDataModel
import com.squareup.moshi.Json

/**
 * Feature: Login
 */
data class LoginDAM(
    @Json(name = "accessToken") val accessToken: String,
    @Json(name = "refreshToken") val refreshToken: String,
    @Json(name = "mobileNumber") val mobileNumber: MobileNumberDAM?,
    @Json(name = "email") val email: String,
    @Json(name = "name") val name: String,
    @Json(name = "id") val id: String,
    @Json(name = "userId") val userId: String?,
    @Json(name = "countryId") val countryId: String,
    @Json(name = "updateToken") val updateToken: String
) : BaseDataModel()
