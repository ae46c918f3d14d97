/*
 * Moves each registration call onto the IO dispatcher and returns the repository's response as is;
 * only mobile-update verification gets extra processing of its response.
 */
package com.quarivel.khabbir.feature.login.domain.usecase

import com.quarivel.khabbir.app.domain.model.CreateUserRPL
import com.quarivel.khabbir.feature.login.domain.repository.RegisterRepo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class RegisterUsecase(
    private val registerRepo: RegisterRepo
) {

    suspend fun executeCheckEmailMobile(emailMobile: String) = withContext(Dispatchers.IO) {
        registerRepo.checkMobileOrEmail(emailMobile)
    }

    suspend fun executeCreateUser(rpl: CreateUserRPL) = withContext(Dispatchers.IO) {
        registerRepo.createUser(rpl)
    }

    suspend fun executeUpdateMobileVerify(mobileNumber: String) =
        withContext(Dispatchers.IO) {
            // apply runs updateRateLimitData on the response and still returns that same response
            // object to the caller.
            registerRepo.updateMobileVerify(mobileNumber).apply { updateRateLimitData() }
        }

    /**
     * Not dispatched to IO, so it runs on the caller's thread.
     */
    fun getUpdateMobile() = registerRepo.getUpdateMobileNumber()

}
