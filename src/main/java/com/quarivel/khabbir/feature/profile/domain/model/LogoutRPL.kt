/*
 * Request payload carrying just the refresh token for a logout call.
 */
package com.quarivel.khabbir.feature.profile.domain.model

data class LogoutRPL(
    val refreshToken: String,
)
