/*
 * Sends login and social-login requests through the injected API service and turns every outcome
 * into an ApiResponse<LoginDAM> instead of letting exceptions escape. Both methods build a request
 * object, await the service call, and map failures in the same order. HTTP errors get their error
 * body parsed by a Moshi adapter together with the status code. I/O errors keep their message, and
 * any other Exception becomes a generic GENERAL response. The two methods share no state.
 */
package com.quarivel.khabbir.feature.login.data.repository

import com.quarivel.khabbir.app.data.retrofit.response.ApiErrorResponse
import com.quarivel.khabbir.app.data.retrofit.response.ApiResponse
import com.quarivel.khabbir.app.data.retrofit.response.fromErrorBody
import com.quarivel.khabbir.app.data.retrofit.response.toApiResponse
import com.quarivel.khabbir.feature.login.data.model.LoginDAM
import com.quarivel.khabbir.feature.login.data.retrofit.service.LoginApiService
import com.quarivel.khabbir.feature.login.domain.model.LoginRPL
import com.quarivel.khabbir.feature.login.domain.model.SocialLoginRPL
import com.quarivel.khabbir.feature.login.domain.repository.LoginRepo
import com.squareup.moshi.Moshi
import retrofit2.HttpException
import timber.log.Timber
import java.io.IOException

class LoginRepoImpl(
    private val loginApiService: LoginApiService
) : LoginRepo {

    override suspend fun login(
        username: String,
        password: String,
        fingerPrint: String
    ): ApiResponse<LoginDAM> {

        // Nullable only so each catch clause can assign it; every branch below sets it, so the
        // final !! holds for any Exception.
        var response: ApiResponse<LoginDAM>? = null
        try {
            response = loginApiService.login(
                LoginRPL(
                    emailOrMobileNumber = username,
                    password = password,
                    fingerprint = fingerPrint
                )
            )

        } catch (httpException: HttpException) {
            // The error body is read here once; a missing response or body yields null, which is
            // handed on together with the HTTP code.
            val errorBody = httpException.response()?.errorBody()?.string()
            val moshi = Moshi.Builder().build()
            val jsonAdapter = moshi.adapter(ApiErrorResponse::class.java)
            val errorResponse = jsonAdapter.fromErrorBody(errorBody, httpException.code())
            response = errorResponse.toApiResponse()
        } catch (e: IOException) {
            Timber.v("** Error Parsing **$e")
            var message = "Unknown error"
            // Keeps the fallback text when the message is null or only whitespace; for example, an
            // IOException with message "timeout" yields a response message of "timeout".
            if (e.message != null && e.message!!.isNotBlank())
                message = e.message.toString()

            response = ApiResponse(null, false, "", 0, "GENERAL", message, "")

        } catch (e: Exception) {
            // Catches anything not matched above, so it must stay after the HttpException and
            // IOException clauses.
            Timber.v("** Error Parsing **$e")
            response = ApiResponse(null, false, "", 0, "GENERAL", "Unknown error", "")
        } finally {
            // Runs on success and failure alike and only logs.
            Timber.i("finally 1")
        }

        return response!!
    }

    override suspend fun socialLogin(
        socialProvider: String,
        socialToken: String,
        fingerPrint: String, secretToken: String?
    ): ApiResponse<LoginDAM> {

        var response: ApiResponse<LoginDAM>? = null
        try {
            // secretToken may be null and is passed through unchanged; the error mapping below
            // mirrors login.
            response = loginApiService.loginSocial(
                SocialLoginRPL(
                    socialProvider = socialProvider,
                    socialToken = socialToken,
                    fingerprint = fingerPrint,
                    socialSecretToken = secretToken
                )
            )

        } catch (httpException: HttpException) {
            val errorBody = httpException.response()?.errorBody()?.string()
            val moshi = Moshi.Builder().build()
            val jsonAdapter = moshi.adapter(ApiErrorResponse::class.java)
            val errorResponse = jsonAdapter.fromErrorBody(errorBody, httpException.code())

            response = errorResponse.toApiResponse()

        } catch (e: IOException) {
            Timber.v("** Error Parsing **$e")
            var message = "Unknown error"
            if (e.message != null && e.message!!.isNotBlank())
                message = e.message.toString()

            response = ApiResponse(null, false, "", 0, "GENERAL", message, "")

        } catch (e: Exception) {
            Timber.v("** Error Parsing **$e")
            response = ApiResponse(null, false, "", 0, "GENERAL", "Unknown error", "")
        } finally {
            Timber.i("finally 1")
        }

        return response!!
    }
}
