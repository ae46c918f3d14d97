/*
 * Pairs a refresh token with a fingerprint string in one immutable value.
 */
package com.quarivel.khabbir.app.domain.model

data class RefreshTokenRPL(
    val refreshToken: String,
    val fingerprint: String
)
