/*
 * Moshi request body for a login made with a social provider's token.
 */
package com.quarivel.khabbir.feature.login.domain.model

import com.squareup.moshi.Json

/**
 * socialSecretToken defaults to null, so callers can leave it out; the other three fields are
 * required.
 */
data class SocialLoginRPL(
        @field:Json(name = "socialProvider")
            val socialProvider: String,
        @field:Json(name = "socialToken")
            val socialToken: String,
        @field:Json(name = "fingerprint")
            val fingerprint: String,
        @field:Json(name = "socialSecretToken")
            val socialSecretToken: String? = null
)
