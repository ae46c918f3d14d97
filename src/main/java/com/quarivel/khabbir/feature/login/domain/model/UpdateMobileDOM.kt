/*
 * Carries the status and message of a mobile number update.
 */
package com.quarivel.khabbir.feature.login.domain.model

data class UpdateMobileDOM(
    val status: String,
    val message: String
)
