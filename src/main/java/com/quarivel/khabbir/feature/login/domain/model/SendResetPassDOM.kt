/*
 * Carries the status and message of a reset-password send request.
 */
package com.quarivel.khabbir.feature.login.domain.model

data class SendResetPassDOM(
    val status: String,
    val message: String
)
