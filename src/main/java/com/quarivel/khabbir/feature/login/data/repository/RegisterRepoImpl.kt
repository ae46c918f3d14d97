/*
 * Runs the login feature's registration requests and turns every outcome into a response object
 * instead of letting exceptions reach the caller. Each suspend method calls RegisterApiService
 * inside a try block. An HttpException has its error body parsed by Moshi into ApiErrorResponse.
 * An IOException becomes a "GENERAL" failure carrying its message, and any other Exception becomes
 * a "GENERAL" failure saying "Unknown error". createUser writes an update token to SecuredStorage
 * and updateMobileVerify reads it back, so createUser must succeed first.
 */
package com.quarivel.khabbir.feature.login.data.repository

import com.quarivel.khabbir.app.data.model.MobileNumberDOM
import com.quarivel.khabbir.app.data.retrofit.response.ApiErrorResponse
import com.quarivel.khabbir.app.data.retrofit.response.ApiRateLimitResponse
import com.quarivel.khabbir.app.data.retrofit.response.ApiResponse
import com.quarivel.khabbir.app.data.retrofit.response.fromErrorBody
import com.quarivel.khabbir.app.data.retrofit.response.toApiRateLimitResponse
import com.quarivel.khabbir.app.data.retrofit.response.toApiResponse
import com.quarivel.khabbir.app.data.sharedpref.SecuredStorage
import com.quarivel.khabbir.app.data.sharedpref.setCurrentUserId
import com.quarivel.khabbir.app.data.sharedpref.setUpdateEmail
import com.quarivel.khabbir.app.data.sharedpref.setUpdateToken
import com.quarivel.khabbir.app.data.sharedpref.updateCountryCode
import com.quarivel.khabbir.app.data.sharedpref.updateIso
import com.quarivel.khabbir.app.data.sharedpref.updateMobile
import com.quarivel.khabbir.app.data.sharedpref.updateMobileCountryId
import com.quarivel.khabbir.app.data.sharedpref.updateToken
import com.quarivel.khabbir.app.domain.model.CreateUserRPL
import com.quarivel.khabbir.feature.login.data.model.CheckEmailMobileDAM
import com.quarivel.khabbir.feature.login.data.model.CreateUserDAM
import com.quarivel.khabbir.feature.login.data.model.UpdateMobileDAM
import com.quarivel.khabbir.feature.login.data.retrofit.service.RegisterApiService
import com.quarivel.khabbir.feature.login.domain.model.CheckEmailMobileRPL
import com.quarivel.khabbir.feature.login.domain.model.UpdateMobileRPL
import com.quarivel.khabbir.feature.login.domain.repository.RegisterRepo
import com.squareup.moshi.Moshi
import retrofit2.HttpException
import timber.log.Timber
import java.io.IOException

class RegisterRepoImpl(
    private val registerApiService: RegisterApiService,
    private val securedStorage: SecuredStorage
) : RegisterRepo {

    /**
     * The final Exception branch would catch everything, so it stays last; otherwise server error
     * bodies and I/O messages would be lost.
     */
    override suspend fun checkMobileOrEmail(mobileOrEmail: String): ApiResponse<CheckEmailMobileDAM> {
        var response: ApiResponse<CheckEmailMobileDAM>? = null
        try {
            response = registerApiService.checkEmailOrMobile(
                CheckEmailMobileRPL(mobileOrEmail)
            )
        } catch (e: HttpException) {
            // The error body string and the HTTP status code go to fromErrorBody; when the
            // response or its body is absent, null is passed as the body.
            response =
                Moshi.Builder().build().adapter(ApiErrorResponse::class.java)
                    .fromErrorBody(e.response()?.errorBody()?.string(), e.code()).toApiResponse()
        } catch (e: IOException) {
            Timber.v("** Error Parsing **$e")
            // A null or blank message becomes "Unknown error", so this path never returns an empty
            // message; the other fields are fixed as no data, false, empty strings, 0 and
            // "GENERAL".
            response = ApiResponse(
                null, false, "", 0, "GENERAL",
                e.message.let { if (it.isNullOrBlank()) "Unknown error" else it },
                ""
            )
        } catch (e: Exception) {
            Timber.v("** Error Parsing **$e")
            response = ApiResponse(
                null, false, "", 0, "GENERAL", "Unknown error", ""
            )
        } finally {
            Timber.i("finally 1")
        }
        return response!!
    }

    override suspend fun createUser(rpl: CreateUserRPL): ApiResponse<CreateUserDAM> {
        var response: ApiResponse<CreateUserDAM>? = null
        try {
            response = registerApiService.createUser(rpl)
            // These writes run only after the call returns. A null data or rpl.email throws a
            // NullPointerException, which the Exception branch turns into the generic "Unknown
            // error" response, while any writes made before it stay stored.
            securedStorage.userSecuredStorage.setCurrentUserId(response.data!!.id)
            securedStorage.userSecuredStorage.setUpdateToken(response.data!!.updateToken)
            securedStorage.userSecuredStorage.setUpdateEmail(rpl.email!!)
        } catch (e: HttpException) {
            response =
                Moshi.Builder().build().adapter(ApiErrorResponse::class.java)
                    .fromErrorBody(e.response()?.errorBody()?.string(), e.code()).toApiResponse()
        } catch (e: IOException) {
            Timber.v("** Error Parsing **$e")
            response = ApiResponse(
                null, false, "", 0, "GENERAL",
                e.message.let { if (it.isNullOrBlank()) "Unknown error" else it },
                ""
            )
        } catch (e: Exception) {
            Timber.v("** Error Parsing **$e")
            response = ApiResponse(
                null, false, "", 0, "GENERAL", "Unknown error", ""
            )
        } finally {
            Timber.i("finally 1")
        }
        return response!!
    }

    /**
     * The stored update token is read before the request is built. If none is stored, the forced
     * read throws inside the try, and the caller gets the generic "Unknown error" response without
     * any request being sent.
     */
    override suspend fun updateMobileVerify(mobileNumber: String): ApiRateLimitResponse<UpdateMobileDAM> {
        var response: ApiRateLimitResponse<UpdateMobileDAM>? = null
        try {
            response = registerApiService.updateMobileVerifyOtp(
                UpdateMobileRPL(
                    mobileNumber = mobileNumber,
                    updateToken = securedStorage.userSecuredStorage.updateToken()!!
                )
            )
        } catch (e: HttpException) {
            // Parses the error body the same way as the other methods, but converts it with
            // toApiRateLimitResponse to match this method's return type.
            response =
                Moshi.Builder().build().adapter(ApiErrorResponse::class.java)
                    .fromErrorBody(e.response()?.errorBody()?.string(), e.code()).toApiRateLimitResponse()
        } catch (e: IOException) {
            Timber.v("** Error Parsing **$e")
            response = ApiRateLimitResponse(
                null, false, "", 0, "GENERAL",
                e.message.let { if (it.isNullOrBlank()) "Unknown error" else it },
                ""
            )
        } catch (e: Exception) {
            Timber.v("** Error Parsing **$e")
            response = ApiRateLimitResponse(
                null, false, "", 0, "GENERAL", "Unknown error", ""
            )
        } finally {
            Timber.i("finally 2")
        }
        return response!!
    }

    /**
     * Mobile, country code and ISO use forced reads outside any try, so a missing value throws to
     * the caller; the country id is passed through without a forced read.
     */
    override fun getUpdateMobileNumber() = MobileNumberDOM(
        msisdn = securedStorage.userSecuredStorage.updateMobile()!!,
        countryCode = securedStorage.userSecuredStorage.updateCountryCode()!!,
        iso = securedStorage.userSecuredStorage.updateIso()!!,
        countryId = securedStorage.userSecuredStorage.updateMobileCountryId()
    )
}
