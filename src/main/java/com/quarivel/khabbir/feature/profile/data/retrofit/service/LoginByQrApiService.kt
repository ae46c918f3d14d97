/*
 * Retrofit endpoints for QR sign-in and device sessions; each suspend call sends the caller's
 * authorization string unchanged as the header and returns the server's response wrapper.
 */
package com.quarivel.khabbir.feature.profile.data.retrofit.service

import com.quarivel.khabbir.app.data.model.GenericSuccessDAM
import com.quarivel.khabbir.app.data.retrofit.response.ApiListResponse
import com.quarivel.khabbir.app.data.retrofit.response.ApiResponse
import com.quarivel.khabbir.feature.profile.data.model.DeviceSessionDAM
import com.quarivel.khabbir.feature.profile.domain.model.LoginByQrRPL
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST

interface LoginByQrApiService {
    @GET("auth/sessions")
    suspend fun listLoggedInDevices(
        @Header("authorization") auth: String
    ): ApiListResponse<List<DeviceSessionDAM>>

    /**
     * Sends the token and fingerprint pair as the request body; the reply carries only a generic
     * success model, not session data.
     */
    @POST("auth/login/qr-code")
    suspend fun loginByQr(
        @Header("authorization") auth: String,
        @Body loginByQrRpl: LoginByQrRPL
    ): ApiResponse<GenericSuccessDAM>

    @DELETE("auth/logout/all")
    suspend fun logoutAllQr(
        @Header("authorization") auth: String
    ): ApiResponse<GenericSuccessDAM>
}
