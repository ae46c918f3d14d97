/*
 * Carries the status and message of a password reset outcome.
 */
package com.quarivel.khabbir.feature.login.domain.model

data class ResetPassDOM(
    val status: String,
    val message: String
)
