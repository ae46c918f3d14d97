/*
 * Provides QR-code login, logout of all QR sessions and a list of logged-in devices by switching
 * to a coroutine dispatcher and delegating to LoginQrSessionsRepo, returning its response
 * unchanged.
 */
package com.quarivel.khabbir.feature.profile.domain.usecase

import com.quarivel.khabbir.app.data.model.GenericSuccessDAM
import com.quarivel.khabbir.app.data.retrofit.response.ApiListResponse
import com.quarivel.khabbir.app.data.retrofit.response.ApiResponse
import com.quarivel.khabbir.feature.home.domain.repository.LoginQrSessionsRepo
import com.quarivel.khabbir.feature.profile.data.model.DeviceSessionDAM
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class LoginByQrUseCase(private val loginQrSessionsRepo: LoginQrSessionsRepo) {

    /**
     * Runs the repository call on the main dispatcher, while the other two methods use the IO
     * dispatcher.
     */
    suspend fun loginByQr(qrToken: String): ApiResponse<GenericSuccessDAM> = withContext(Dispatchers.Main) {
        loginQrSessionsRepo.loginByQr(qrToken)
    }

    suspend fun logoutAll(): ApiResponse<GenericSuccessDAM> = withContext(Dispatchers.IO) {
        loginQrSessionsRepo.logoutAllQr()
    }

    /**
     * Passes the repository's list response through as it is.
     */
    suspend fun listAllSessions(): ApiListResponse<List<DeviceSessionDAM>> = withContext(Dispatchers.IO) {
        loginQrSessionsRepo.listLoggedInDevices()
    }

}
