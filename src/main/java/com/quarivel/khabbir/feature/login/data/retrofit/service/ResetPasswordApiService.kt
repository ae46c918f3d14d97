/*
 * Four password-reset POSTs: send an OTP, check it, confirm it, and set the new password. Each one
 * takes its own request type and decodes a matching DAM. Only sendResetPassword uses
 * ApiRateLimitResponse, and the other three use ApiResponse.
 */
package com.quarivel.khabbir.feature.login.data.retrofit.service

import com.quarivel.khabbir.app.data.retrofit.response.ApiRateLimitResponse
import com.quarivel.khabbir.app.data.retrofit.response.ApiResponse
import com.quarivel.khabbir.feature.login.data.model.CheckResetPassDAM
import com.quarivel.khabbir.feature.login.data.model.ConfirmOtpDAM
import com.quarivel.khabbir.feature.login.data.model.ResetPassDAM
import com.quarivel.khabbir.feature.login.data.model.SendResetPassDAM
import com.quarivel.khabbir.feature.login.domain.model.CheckResetPasswordRPL
import com.quarivel.khabbir.feature.login.domain.model.ConfirmOtpRPL
import com.quarivel.khabbir.feature.login.domain.model.ResetPasswordRPL
import com.quarivel.khabbir.feature.login.domain.model.SendResetPasswordRPL
import retrofit2.http.Body
import retrofit2.http.POST

interface ResetPasswordApiService {
    @POST("users/send-reset-password-otp")
    suspend fun sendResetPassword(
        @Body payload: SendResetPasswordRPL
    ): ApiRateLimitResponse<SendResetPassDAM>

    /**
     * The confirm-otp and check-reset-password-otp calls use separate paths with their own request
     * and response types, so one cannot stand in for the other.
     */
    @POST("users/confirm-otp")
    suspend fun confirmOtp(
        @Body payload: ConfirmOtpRPL
    ): ApiResponse<ConfirmOtpDAM>

    /**
     * This suspends until the HTTP reply has been parsed into ApiResponse<ResetPassDAM>.
     */
    @POST("users/reset-password")
    suspend fun resetPassword(
        @Body payload: ResetPasswordRPL
    ): ApiResponse<ResetPassDAM>

    @POST("users/check-reset-password-otp")
    suspend fun checkResetPassword(
        @Body payload: CheckResetPasswordRPL
    ): ApiResponse<CheckResetPassDAM>
}
