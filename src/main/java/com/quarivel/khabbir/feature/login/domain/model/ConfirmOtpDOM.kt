/*
 * Holds a confirmation flag together with an access token and a refresh token.
 */
package com.quarivel.khabbir.feature.login.domain.model

data class ConfirmOtpDOM(
    val confirmed: Boolean,
    val accessToken: String,
    val refreshToken: String
)
