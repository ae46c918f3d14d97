package com.quarivel.khabbir.feature.login.data.model

import com.quarivel.khabbir.app.data.model.MobileNumberDAM
import com.quarivel.khabbir.library.base.model.BaseDataModel
import com.squareup.moshi.Json

/**
 * Feature: Create account - user Data Access Model
 */
data class CreateUserDAM(
    @Json(name = "updateToken") val updateToken: String,
    @Json(name = "id") val id: String,
    @Json(name = "name") val name: String,
    @Json(name = "email") val email: String,
    @Json(name = "mobileNumber") val mobileNumber: MobileNumberDAM,
    @Json(name = "countryId") val countryId: String
) : BaseDataModel()
