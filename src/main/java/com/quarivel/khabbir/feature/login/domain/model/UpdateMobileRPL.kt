/*
 * Moshi-serialized request body pairing a mobile number with its update token.
 */
package com.quarivel.khabbir.feature.login.domain.model

import com.squareup.moshi.Json

data class UpdateMobileRPL(

    @field:Json(name = "mobileNumber")
    val mobileNumber: String,

    @field:Json(name = "updateToken")
    val updateToken: String

)
