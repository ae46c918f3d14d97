/*
 * Runs password and social login on the IO dispatcher, then records the outcome in secured
 * storage. Both entry points read the device fingerprint from app storage and pass it to
 * LoginRepo. On a successful response with data they call updateLoginState, then return the
 * response unchanged. updateLoginState marks the user logged in, then either saves the details of
 * a mobile number awaiting verification or saves session tokens, depending on whether the login
 * carries a mobile number.
 */
package com.quarivel.khabbir.feature.login.domain.usecase

import com.quarivel.khabbir.app.data.sharedpref.SecuredStorage
import com.quarivel.khabbir.app.data.sharedpref.setCurrentUserId
import com.quarivel.khabbir.app.data.sharedpref.setLoggedIn
import com.quarivel.khabbir.app.data.sharedpref.setUpdateCountryCode
import com.quarivel.khabbir.app.data.sharedpref.setUpdateEmail
import com.quarivel.khabbir.app.data.sharedpref.setUpdateIso
import com.quarivel.khabbir.app.data.sharedpref.setUpdateMobile
import com.quarivel.khabbir.app.data.sharedpref.setUpdateMobileCountryId
import com.quarivel.khabbir.app.data.sharedpref.setUpdateToken
import com.quarivel.khabbir.app.data.sharedpref.setVerified
import com.quarivel.khabbir.feature.login.data.model.LoginDAM
import com.quarivel.khabbir.feature.login.domain.repository.LoginRepo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class LoginUsecase(
    private val loginRepo: LoginRepo,
    val secureStorage: SecuredStorage
) {
    suspend fun executeLogin(
        username: String,
        password: String
    ) = withContext(Dispatchers.IO) {
        // The fingerprint must already be stored: the !! throws NullPointerException when
        // fingerprint() returns null, so no login request is sent.
        val fingerPrint = secureStorage.appSecuredStorage.fingerprint()!!
        val response = loginRepo.login(username, password, fingerPrint)
        // Storage is written only when success is true and data is non-null; a failed or empty
        // response is returned without touching storage.
        if (response.success) {
            response.data?.also {
                updateLoginState(it)
            }
        }
        response
    }

    suspend fun executeSocialLogin(
        provider: String,
        token: String,
        secretTwitter: String? = null
    ) = withContext(Dispatchers.IO) {
        val fingerPrint = secureStorage.appSecuredStorage.fingerprint()!!
        val response = loginRepo.socialLogin(provider, token, fingerPrint, secretTwitter)
        if (response.success) {
            response.data?.also {
                updateLoginState(it)
            }
        }
        response
    }

    /**
     * The logged-in flag is set on both branches, so a user whose mobile still needs verification
     * is marked logged in while getting no access or refresh token here.
     */
    private fun updateLoginState(login: LoginDAM) {
        secureStorage.userSecuredStorage.setLoggedIn(true)
        // The user id is written only when present; a null id leaves whatever id storage already
        // holds.
        login.userId?.also {
            secureStorage.userSecuredStorage.setCurrentUserId(it)
        }
        // Mobile number still pending verification
        if (login.mobileNumber != null) {
            // On this path the account is marked unverified and the update token, number parts and
            // email are saved, and no session tokens are stored.
            secureStorage.userSecuredStorage.setVerified(false)
            secureStorage.userSecuredStorage.setUpdateToken(login.updateToken)
            secureStorage.userSecuredStorage.setUpdateMobile(login.mobileNumber.msisdn)
            secureStorage.userSecuredStorage.setUpdateCountryCode(login.mobileNumber.countryCode)
            secureStorage.userSecuredStorage.setUpdateIso(login.mobileNumber.iso)
            secureStorage.userSecuredStorage.setUpdateMobileCountryId(login.mobileNumber.countryId)
            secureStorage.userSecuredStorage.setUpdateEmail(login.email)
        } else {
            // Store the session tokens
            secureStorage.userSecuredStorage.setAccessToken(login.accessToken)
            secureStorage.userSecuredStorage.setRefreshToken(login.refreshToken)
        }
    }

    /**
     * Reads an app-level flag only, so it does not depend on any login having happened.
     */
    fun isExclusiveRegistrationEnabled(): Boolean {
        return secureStorage.appSecuredStorage.isExclusiveRegistrationEnabled()
    }
}
