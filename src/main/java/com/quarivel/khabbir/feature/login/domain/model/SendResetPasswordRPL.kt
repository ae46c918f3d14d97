/*
 * Moshi request body naming the email or mobile number to reset.
 */
package com.quarivel.khabbir.feature.login.domain.model

import com.squareup.moshi.Json

data class SendResetPasswordRPL(
    @field:Json(name = "email_or_mobile_number")
    val emailOrMobileNumber: String
)
