/*
 * Declares suspend calls for signing in with a QR token, listing logged-in device sessions and
 * logging out of all QR sessions, with each result wrapped in an API response type.
 */
package com.quarivel.khabbir.feature.home.domain.repository

import com.quarivel.khabbir.app.data.model.GenericSuccessDAM
import com.quarivel.khabbir.app.data.retrofit.response.ApiListResponse
import com.quarivel.khabbir.app.data.retrofit.response.ApiResponse
import com.quarivel.khabbir.feature.profile.data.model.DeviceSessionDAM

interface LoginQrSessionsRepo {
    suspend fun loginByQr(qrToken: String): ApiResponse<GenericSuccessDAM>
    suspend fun listLoggedInDevices(): ApiListResponse<List<DeviceSessionDAM>>
    suspend fun logoutAllQr(): ApiResponse<GenericSuccessDAM>
}
