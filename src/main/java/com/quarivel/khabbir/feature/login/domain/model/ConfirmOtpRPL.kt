/*
 * Bundles code, email and fingerprint strings, and Moshi maps each one to a JSON key of the same
 * name.
 */
package com.quarivel.khabbir.feature.login.domain.model

import com.squareup.moshi.Json

data class ConfirmOtpRPL(
    @field:Json(name = "code")
    val code: String,
    @field:Json(name = "email")
    val email: String,
    @field:Json(name = "fingerprint")
    val fingerprint: String
)
