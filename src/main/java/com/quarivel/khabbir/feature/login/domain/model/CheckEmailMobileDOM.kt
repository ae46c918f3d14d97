/*
 * Holds a success value, kept as a string, and a message.
 */
package com.quarivel.khabbir.feature.login.domain.model

data class CheckEmailMobileDOM(
    val success: String,
    val message: String
)
