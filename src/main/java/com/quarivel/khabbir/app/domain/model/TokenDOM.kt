/*
 * Holds an access token and a refresh token together as one immutable value.
 */
package com.quarivel.khabbir.app.domain.model

data class TokenDOM(
    val accessToken: String,
    val refreshToken: String
)
