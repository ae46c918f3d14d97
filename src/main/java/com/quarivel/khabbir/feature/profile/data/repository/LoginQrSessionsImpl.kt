/*
 * Implements the QR-login session repository: it logs in by a scanned QR token, logs out all QR
 * sessions, and lists logged-in devices, each through the API service with the stored access
 * token. No method throws to its caller. Each failure becomes a failed response: an HTTP error is
 * parsed from its error body with Moshi, a network IOException keeps its message, and any other
 * exception gives "Unknown error". Each method repeats the same try/catch shape, so a change to
 * error handling has to be made in all three.
 */
package com.quarivel.khabbir.feature.profile.data.repository

import com.quarivel.khabbir.app.data.model.GenericSuccessDAM
import com.quarivel.khabbir.app.data.retrofit.response.ApiErrorResponse
import com.quarivel.khabbir.app.data.retrofit.response.ApiListResponse
import com.quarivel.khabbir.app.data.retrofit.response.ApiResponse
import com.quarivel.khabbir.app.data.retrofit.response.fromErrorBody
import com.quarivel.khabbir.app.data.retrofit.response.toApiListResponse
import com.quarivel.khabbir.app.data.retrofit.response.toApiResponse
import com.quarivel.khabbir.app.data.sharedpref.SecuredStorage
import com.quarivel.khabbir.feature.home.domain.repository.LoginQrSessionsRepo
import com.quarivel.khabbir.feature.profile.data.model.DeviceSessionDAM
import com.quarivel.khabbir.feature.profile.data.retrofit.service.LoginByQrApiService
import com.quarivel.khabbir.feature.profile.domain.model.LoginByQrRPL
import com.squareup.moshi.Moshi
import java.io.IOException
import retrofit2.HttpException
import timber.log.Timber

class LoginQrSessionsImpl(
    private val service: LoginByQrApiService,
    val securedStorage: SecuredStorage
) : LoginQrSessionsRepo {

    override suspend fun loginByQr(qrToken: String): ApiResponse<GenericSuccessDAM> {
        try {
            // If no access token is stored, !! throws a NullPointerException. The generic
            // Exception branch catches it and returns a GENERAL "Unknown error" response.
            val accessToken = securedStorage.userSecuredStorage.accessToken()!!
            // The login request also needs the stored fingerprint, and a missing one fails the
            // same way as a missing token.
            val fingerprint = securedStorage.appSecuredStorage.fingerprint()!!

            // Retrofit suspend calls throw HttpException on a non-2xx status, so only a successful
            // response is returned from here.
            return service.loginByQr(
                auth = accessToken,
                loginByQrRpl = LoginByQrRPL(
                    token = qrToken,
                    fingerprint = fingerprint,
                )
            )
        } catch (exception: HttpException) {
            // A fresh Moshi instance and adapter are built on each HTTP error, just to decode
            // ApiErrorResponse.
            val moshi = Moshi.Builder().build()
            val jsonAdapter = moshi.adapter(ApiErrorResponse::class.java)
            // The error body can be read only once. If it is absent or not JSON, a GENERAL error
            // with the HTTP status comes back.
            val errorResponse = jsonAdapter.fromErrorBody(exception.response()?.errorBody()?.string(), exception.code())

            // Converts the parsed error into the same response type the success path returns, so
            // callers inspect one type.
            return errorResponse.toApiResponse()
        } catch (e: IOException) {

            // This clause comes before the generic Exception clause, so network failures keep
            // their own message. A null or blank message falls back to "Unknown error".
            Timber.v("** Error Parsing **"+ e)
            return ApiResponse(
                null,
                false,
                "",
                0,
                "GENERAL",
                e.message.takeUnless { it.isNullOrBlank() }?:"Unknown error" ,
                ""
            )
        } catch (e: Exception) {
            // Catches anything else, including a missing token or fingerprint. The exception text
            // is only logged and never returned.
            Timber.v("** Error Parsing **"+ e)
            return ApiResponse(
                null,
                false,
                "", 0, "GENERAL", "Unknown error", ""
            )
        } finally {
            // Runs after every path, including a return from a catch, and only logs.
            Timber.i("finally 1")
        }
    }

    /**
     * Needs only the access token and sends no request body.
     */
    override suspend fun logoutAllQr(): ApiResponse<GenericSuccessDAM> {
        try {
            val accessToken = securedStorage.userSecuredStorage.accessToken()!!

            return service.logoutAllQr(auth = accessToken)
        } catch (exception: HttpException) {
            val moshi = Moshi.Builder().build()
            val jsonAdapter = moshi.adapter(ApiErrorResponse::class.java)
            // The error body is consumed by string(), so it cannot be read again later.
            val errorResponse = jsonAdapter.fromErrorBody(exception.response()?.errorBody()?.string(), exception.code())

            return errorResponse.toApiResponse()
        } catch (e: IOException) {

            Timber.v("** Error Parsing **"+ e)
            return ApiResponse(
                null,
                false,
                "",
                0,
                "GENERAL",
                e.message.takeUnless { it.isNullOrBlank() }?:"Unknown error" ,
                ""
            )
        } catch (e: Exception) {
            Timber.v("** Error Parsing **"+ e)
            return ApiResponse(
                null,
                false,
                "", 0, "GENERAL", "Unknown error", ""
            )
        } finally {
            Timber.i("finally 1")
        }
    }

    /**
     * Same flow, but failures are built as ApiListResponse to match the list return type.
     */
    override suspend fun listLoggedInDevices(): ApiListResponse<List<DeviceSessionDAM>> {
        try {
            val accessToken = securedStorage.userSecuredStorage.accessToken()!!

            return service.listLoggedInDevices(auth = accessToken)
        } catch (exception: HttpException) {
            val moshi = Moshi.Builder().build()
            val jsonAdapter = moshi.adapter(ApiErrorResponse::class.java)
            val errorResponse = jsonAdapter.fromErrorBody(exception.response()?.errorBody()?.string(), exception.code())

            // Uses the list conversion so an HTTP error yields a failed list response rather than
            // an ApiResponse.
            return errorResponse.toApiListResponse()
        } catch (e: IOException) {

            Timber.v("** Error Parsing **"+ e)
            // Same fallback shape as the single-item methods, with no list data.
            return ApiListResponse(
                null,
                false,
                "",
                0,
                "GENERAL",
                e.message.takeUnless { it.isNullOrBlank() }?:"Unknown error" ,
                ""
            )
        } catch (e: Exception) {
            Timber.v("** Error Parsing **"+ e)
            return ApiListResponse(
                null,
                false,
                "", 0, "GENERAL", "Unknown error", ""
            )
        } finally {
            // Only the log label differs from the other two methods.
            Timber.i("finally 3")
        }
    }
}
