/*
 * Retrofit interface that trades a refresh token for a new TokenDAM.
 */
package com.quarivel.khabbir.app.data.retrofit.services

import com.quarivel.khabbir.app.data.model.TokenDAM
import com.quarivel.khabbir.app.data.retrofit.response.ApiResponse
import com.quarivel.khabbir.app.domain.model.RefreshTokenRPL

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.POST

interface TokenService {

    /**
     * This method is not suspending: it returns a Call, which runs only when the caller executes
     * or enqueues it. The caller supplies the content-type and accept header values.
     */
    @POST("auth/refresh-tokens")
    fun refreshToken(
        @Header("content-type") contentType: String,
        @Header("accept") accept: String,
        @Body refresh: RefreshTokenRPL
    ): Call<ApiResponse<TokenDAM>>

}
