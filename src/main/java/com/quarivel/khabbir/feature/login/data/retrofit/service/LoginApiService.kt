/*
 * Declares password login and social login as suspend Retrofit POSTs. Both decode into the same
 * ApiResponse<LoginDAM>, so callers can handle either result the same way.
 */
package com.quarivel.khabbir.feature.login.data.retrofit.service

import com.quarivel.khabbir.app.data.retrofit.response.ApiResponse
import com.quarivel.khabbir.feature.login.data.model.LoginDAM
import com.quarivel.khabbir.feature.login.domain.model.LoginRPL
import com.quarivel.khabbir.feature.login.domain.model.SocialLoginRPL
import retrofit2.http.Body
import retrofit2.http.POST

interface LoginApiService {
    @POST("auth/login")
    suspend fun login(
        @Body payload: LoginRPL
    ): ApiResponse<LoginDAM>

    /**
     * This is a separate path from auth/login, and only the body type differs.
     */
    @POST("auth/login/social")
    suspend fun loginSocial(
        @Body payload: SocialLoginRPL
    ): ApiResponse<LoginDAM>
}
