/*
 * Runs the password-reset and OTP steps on the IO dispatcher and stores the tokens the server
 * returns. A successful code check saves a password token that the later reset call reads back, so
 * executeCheckResetpass must succeed before executeResetpass. Confirming an OTP marks the user as
 * logged in and stores the access and refresh tokens. Rate-limited calls refresh their rate-limit
 * data on the response before returning it.
 */
package com.quarivel.khabbir.feature.login.domain.usecase

import com.quarivel.khabbir.app.data.retrofit.response.ApiRateLimitResponse
import com.quarivel.khabbir.app.data.retrofit.response.ApiResponse
import com.quarivel.khabbir.app.data.sharedpref.SecuredStorage
import com.quarivel.khabbir.app.data.sharedpref.setLoggedIn
import com.quarivel.khabbir.feature.login.data.model.CheckResetPassDAM
import com.quarivel.khabbir.feature.login.data.model.ConfirmOtpDAM
import com.quarivel.khabbir.feature.login.data.model.ResetPassDAM
import com.quarivel.khabbir.feature.login.data.model.SendResetPassDAM
import com.quarivel.khabbir.feature.login.data.model.UpdateMobileDAM
import com.quarivel.khabbir.feature.login.domain.repository.RegisterRepo
import com.quarivel.khabbir.feature.login.domain.repository.ResetPasswordRepo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ResetPassUsecase(
    private val resetPassRepo: ResetPasswordRepo,
    private val registerRepo: RegisterRepo,
    val secureStorage: SecuredStorage
) {
    suspend fun executeSendResetpass(emailOrMobile: String): ApiRateLimitResponse<SendResetPassDAM> =
        withContext(Dispatchers.IO) {
            val response = resetPassRepo.sendResetPassword(emailOrMobile)
            // Rate-limit data is refreshed only when the server answered with the
            // too-many-requests status.
            if (response.isTooManyRequestStatus()) response.updateRateLimitData()
            response
        }

    suspend fun executeCheckResetpass(
        emailOrMobile: String,
        code: String,
    ): ApiResponse<CheckResetPassDAM> = withContext(Dispatchers.IO) {
        val response = resetPassRepo.checkResetPassword(emailOrMobile, code)
        // The password token is stored only when the call succeeded and returned data; otherwise
        // any earlier stored token stays in place.
        if (response.success) {
            response.data?.let { data ->
                secureStorage.appSecuredStorage.setPasswordToken(data.passwordToken)
            }
        }
        response
    }

    suspend fun executeResetpass(password: String): ApiResponse<ResetPassDAM> =
        withContext(Dispatchers.IO) {
            // The !! throws a NullPointerException if no password token has been stored by a
            // successful code check.
            resetPassRepo.resetPassword(
                secureStorage.appSecuredStorage.passwordToken()!!,
                password
            )
        }

    suspend fun executeConfirmOtp(code: String): ApiResponse<ConfirmOtpDAM> = withContext(Dispatchers.IO) {
        val response = resetPassRepo.confirmOtp(code)
        // Login state and both tokens are written together, and only for a successful response
        // that carries data.
        if (response.success) {
            response.data?.let { data ->
                secureStorage.userSecuredStorage.setLoggedIn(true)
                secureStorage.userSecuredStorage.setAccessToken(data.accessToken)
                secureStorage.userSecuredStorage.setRefreshToken(data.refreshToken)
            }
        }
        response
    }

    suspend fun executeUpdateMobileVerify(mobileNumber: String): ApiRateLimitResponse<UpdateMobileDAM> =
        withContext(Dispatchers.IO) {
            // Unlike the send-reset call, this refreshes the rate-limit data on every response,
            // whatever its status.
            registerRepo.updateMobileVerify(mobileNumber).apply {
                updateRateLimitData()
            }
        }
}
