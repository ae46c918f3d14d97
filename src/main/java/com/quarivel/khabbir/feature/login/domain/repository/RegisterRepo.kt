/*
 * Contract for registration calls: checking whether an email or mobile is taken, creating a user
 * from a CreateUserRPL, and verifying a mobile number update.
 */
package com.quarivel.khabbir.feature.login.domain.repository

import com.quarivel.khabbir.app.data.model.MobileNumberDOM
import com.quarivel.khabbir.app.data.retrofit.response.ApiRateLimitResponse
import com.quarivel.khabbir.app.data.retrofit.response.ApiResponse
import com.quarivel.khabbir.app.domain.model.CreateUserRPL
import com.quarivel.khabbir.feature.login.data.model.CheckEmailMobileDAM
import com.quarivel.khabbir.feature.login.data.model.CreateUserDAM
import com.quarivel.khabbir.feature.login.data.model.UpdateMobileDAM

interface RegisterRepo {

    suspend fun checkMobileOrEmail(mobileOrEmail: String): ApiResponse<CheckEmailMobileDAM>

    suspend fun createUser(rpl: CreateUserRPL): ApiResponse<CreateUserDAM>

    /**
     * Unlike the other calls, this returns ApiRateLimitResponse, which RegisterUsecase uses to
     * update rate-limit data after each verification request.
     */
    suspend fun updateMobileVerify(mobileNumber: String): ApiRateLimitResponse<UpdateMobileDAM>

    /**
     * Not suspending, so it can be called outside a coroutine and is expected to return without
     * network work.
     */
    fun getUpdateMobileNumber(): MobileNumberDOM
}
