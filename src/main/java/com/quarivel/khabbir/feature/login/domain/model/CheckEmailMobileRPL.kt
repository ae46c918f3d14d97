/*
 * Wraps one email or mobile number, which Moshi maps to the JSON key email_or_mobile_number.
 */
package com.quarivel.khabbir.feature.login.domain.model

import com.squareup.moshi.Json

data class CheckEmailMobileRPL(
    @field:Json(name = "email_or_mobile_number")
    val emailOrMobileNumber: String
)
