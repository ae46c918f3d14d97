package com.quarivel.khabbir.feature.login.domain.model

import com.squareup.moshi.Json

/**
 * status holds the JSON "mobileNumber" value and message holds "updateToken", whatever the
 * property names suggest.
 */
data class UpdateMobileRPL(

    @Json(name = "mobileNumber")
    val status: String,

    @Json(name = "updateToken")
    val message: String

)
