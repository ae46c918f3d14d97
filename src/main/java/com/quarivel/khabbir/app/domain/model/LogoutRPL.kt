/*
 * Wraps a refresh token string in a single-field immutable data class.
 */
package com.quarivel.khabbir.app.domain.model

data class LogoutRPL(
    val refreshToken: String
)
