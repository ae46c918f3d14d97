/*
 * Holds user details and tokens from a social login; every field is nullable.
 */
package com.quarivel.khabbir.library.base.model

data class SocialLoginResponse(
        val email: String?,
        val name: String?,
        val socialToken: String?,
        val socialSecretToken: String?,
        val socialProvider: String?
)
