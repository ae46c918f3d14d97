/*
 * Registration calls that check whether an email or mobile number is already taken, send a mobile
 * verification OTP, and create the account. Only the OTP call decodes into ApiRateLimitResponse
 * instead of ApiResponse, so its caller has to read a different wrapper.
 */
package com.quarivel.khabbir.feature.login.data.retrofit.service

import com.quarivel.khabbir.app.data.retrofit.response.ApiRateLimitResponse
import com.quarivel.khabbir.app.data.retrofit.response.ApiResponse
import com.quarivel.khabbir.app.domain.model.CreateUserRPL
import com.quarivel.khabbir.feature.login.data.model.CheckEmailMobileDAM
import com.quarivel.khabbir.feature.login.data.model.CreateUserDAM
import com.quarivel.khabbir.feature.login.data.model.UpdateMobileDAM
import com.quarivel.khabbir.feature.login.domain.model.CheckEmailMobileRPL
import com.quarivel.khabbir.feature.login.domain.model.UpdateMobileRPL
import retrofit2.http.Body
import retrofit2.http.POST

interface RegisterApiService {
    @POST("users/availability")
    suspend fun checkEmailOrMobile(
        @Body payload: CheckEmailMobileRPL
    ): ApiResponse<CheckEmailMobileDAM>

    @POST("users/send-verify-otp")
    suspend fun updateMobileVerifyOtp(
        @Body payload: UpdateMobileRPL
    ): ApiRateLimitResponse<UpdateMobileDAM>

    /**
     * This posts to the users collection itself, and its body type comes from the app-wide domain
     * package rather than the login package.
     */
    @POST("users")
    suspend fun createUser(
        @Body payload: CreateUserRPL
    ): ApiResponse<CreateUserDAM>
}
