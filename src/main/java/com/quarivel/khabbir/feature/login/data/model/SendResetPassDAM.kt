package com.quarivel.khabbir.feature.login.data.model

import com.quarivel.khabbir.library.base.model.BaseDataModel
import com.squareup.moshi.Json

/**
 * Feature: Login- Send Reset Password
 */
data class SendResetPassDAM(
    @Json(name = "status") val status: String,
    @Json(name = "message") val message: String
) : BaseDataModel()
