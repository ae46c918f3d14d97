package com.quarivel.khabbir.feature.login.data.model

import com.quarivel.khabbir.library.base.model.BaseDataModel
import com.squareup.moshi.Json

/**
 * Feature: Update Mobile Number
 */
data class UpdateMobileDAM(
    @Json(name = "status") val status: String,
    @Json(name = "message") val message: String
) : BaseDataModel()
