/*
 * Contract for password reset: sending a reset code to an email or mobile, checking or confirming
 * that code, and setting a new password with a token.
 */
package com.quarivel.khabbir.feature.login.domain.repository

import com.quarivel.khabbir.app.data.retrofit.response.ApiRateLimitResponse
import com.quarivel.khabbir.app.data.retrofit.response.ApiResponse
import com.quarivel.khabbir.feature.login.data.model.CheckResetPassDAM
import com.quarivel.khabbir.feature.login.data.model.ConfirmOtpDAM
import com.quarivel.khabbir.feature.login.data.model.ResetPassDAM
import com.quarivel.khabbir.feature.login.data.model.SendResetPassDAM

interface ResetPasswordRepo {

    suspend fun checkResetPassword(emailOrMobile: String, code: String): ApiResponse<CheckResetPassDAM>

    suspend fun confirmOtp(code: String): ApiResponse<ConfirmOtpDAM>

    suspend fun resetPassword(token: String, password: String): ApiResponse<ResetPassDAM>

    /**
     * Only this call returns ApiRateLimitResponse, so sending a reset code carries rate-limit data
     * alongside the result.
     */
    suspend fun sendResetPassword(emailOrMobile: String): ApiRateLimitResponse<SendResetPassDAM>

}
