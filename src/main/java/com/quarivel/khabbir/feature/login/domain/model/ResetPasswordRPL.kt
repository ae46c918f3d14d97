/*
 * Moshi request body that pairs a reset token with the new password.
 */
package com.quarivel.khabbir.feature.login.domain.model

import com.squareup.moshi.Json

data class ResetPasswordRPL(
    @field:Json(name = "resetPasswordToken")
    val resetPasswordToken: String,
    @field:Json(name = "password")
    val password: String
)
