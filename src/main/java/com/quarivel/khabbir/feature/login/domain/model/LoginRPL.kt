/*
 * Request body for a password login; Moshi writes each field under its @Json name, so the
 * identifier goes out as email_or_mobile_number.
 */
package com.quarivel.khabbir.feature.login.domain.model

import com.squareup.moshi.Json

data class LoginRPL(
    @field:Json(name = "email_or_mobile_number")
    val emailOrMobileNumber: String,
    @field:Json(name = "password")
    val password: String,
    @field:Json(name = "fingerprint")
    val fingerprint: String
)
