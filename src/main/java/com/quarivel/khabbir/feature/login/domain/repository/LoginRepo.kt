/*
 * Contract for password and social sign-in; both calls take a device fingerprint and return an
 * ApiResponse wrapping LoginDAM, and social login also takes an optional secret token.
 */
package com.quarivel.khabbir.feature.login.domain.repository

import com.quarivel.khabbir.app.data.retrofit.response.ApiResponse
import com.quarivel.khabbir.feature.login.data.model.LoginDAM

interface LoginRepo {

    suspend  fun login(username: String, password: String, fingerPrint: String): ApiResponse<LoginDAM>

    suspend fun socialLogin(
        socialProvider: String,
        socialToken: String,
        fingerPrint: String,
        secretToken: String?
    ): ApiResponse<LoginDAM>

}
