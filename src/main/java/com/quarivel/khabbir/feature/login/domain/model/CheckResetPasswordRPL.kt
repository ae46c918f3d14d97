/*
 * Pairs an email or mobile number with a code, which Moshi maps to the keys email_or_mobile_number
 * and code.
 */
package com.quarivel.khabbir.feature.login.domain.model

import com.squareup.moshi.Json

data class CheckResetPasswordRPL(
    @field:Json(name = "email_or_mobile_number")
    val emailOrMobileNumber: String,
    @field:Json(name = "code")
    val code: String
)
