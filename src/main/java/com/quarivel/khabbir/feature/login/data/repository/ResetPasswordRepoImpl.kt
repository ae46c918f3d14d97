/*
 * Runs the four reset-password calls (send a reset request, check a code, set a new password,
 * confirm an OTP) through the API service and returns each result as ApiResponse or
 * ApiRateLimitResponse. Each method follows the same pattern: the service result is returned
 * unchanged on success, an HttpException's error body is parsed with a freshly built Moshi
 * adapter, an IOException becomes a GENERAL response carrying its message, and any other Exception
 * becomes a GENERAL "Unknown error" response. Only confirmOtp reads SecuredStorage, so the
 * identifier and fingerprint it needs must be stored before it is called.
 */
package com.quarivel.khabbir.feature.login.data.repository

import com.quarivel.khabbir.app.data.retrofit.response.ApiErrorResponse
import com.quarivel.khabbir.app.data.retrofit.response.ApiRateLimitResponse
import com.quarivel.khabbir.app.data.retrofit.response.ApiResponse
import com.quarivel.khabbir.app.data.retrofit.response.fromErrorBody
import com.quarivel.khabbir.app.data.retrofit.response.toApiRateLimitResponse
import com.quarivel.khabbir.app.data.retrofit.response.toApiResponse
import com.quarivel.khabbir.app.data.sharedpref.SecuredStorage
import com.quarivel.khabbir.app.data.sharedpref.updateEmail
import com.quarivel.khabbir.feature.login.data.model.CheckResetPassDAM
import com.quarivel.khabbir.feature.login.data.model.ConfirmOtpDAM
import com.quarivel.khabbir.feature.login.data.model.ResetPassDAM
import com.quarivel.khabbir.feature.login.data.model.SendResetPassDAM
import com.quarivel.khabbir.feature.login.data.retrofit.service.ResetPasswordApiService
import com.quarivel.khabbir.feature.login.domain.model.CheckResetPasswordRPL
import com.quarivel.khabbir.feature.login.domain.model.ConfirmOtpRPL
import com.quarivel.khabbir.feature.login.domain.model.ResetPasswordRPL
import com.quarivel.khabbir.feature.login.domain.model.SendResetPasswordRPL
import com.quarivel.khabbir.feature.login.domain.repository.ResetPasswordRepo
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import java.io.IOException
import retrofit2.HttpException
import timber.log.Timber

/**
 * Turns every failure into a response object except a failed HTTP call whose error body is missing.
 * That case throws to the caller.
 */
class ResetPasswordRepoImpl(
    private val resetPassApiService: ResetPasswordApiService,
    private val securedStorage: SecuredStorage
) : ResetPasswordRepo {

    /**
     * Only this method returns the rate-limit variant, so its HTTP failures go through
     * toApiRateLimitResponse rather than toApiResponse.
     */
    override suspend fun sendResetPassword(emailOrMobile: String): ApiRateLimitResponse<SendResetPassDAM> {

        return try {

            resetPassApiService.sendResetPassword(SendResetPasswordRPL(emailOrMobile))

        } catch (exception: HttpException) {
            // A new Moshi and adapter are built on every HTTP failure; nothing is cached on the
            // class.
            val moshi: Moshi = Moshi.Builder().build()
            val jsonAdapter: JsonAdapter<ApiErrorResponse> =
                moshi.adapter(ApiErrorResponse::class.java)

            // string() reads the error body once. A null body throws NullPointerException; one
            // that won't parse becomes a GENERAL error. Anything thrown here skips the IOException
            // and Exception catches below, because they only guard the try block.
            exception.response()?.errorBody()?.string()?.let {
                // exception.code() is the HTTP status, for example 429, passed with the raw body
                // text so the parsed error keeps the status.
                jsonAdapter.fromErrorBody(it, exception.code()).toApiRateLimitResponse()

            } ?: throw NullPointerException()


        } catch (exception: IOException) {
            // IOException is checked before Exception, so network-level failures from the service
            // call keep their own message instead of the fixed text.
            Timber.v("** Error Parsing **$exception")
            // The message falls back to "Unknown error" when null or blank, so an exception with
            // message "   " gives "Unknown error" and one with message "timeout" gives "timeout".
            ApiRateLimitResponse(
                null, false, "", 0, "GENERAL",
                if (exception.message.isNullOrBlank()) "Unknown error" else exception.message!!,
                ""
            )

        } catch (exception: Exception) {
            // Catches everything else thrown inside the try, including JSON or runtime errors from
            // the call, and drops the exception's message.
            Timber.v("** Error Parsing **$exception")
            ApiRateLimitResponse(
                null, false, "", 0, "GENERAL", "Unknown error", ""
            )
        } finally {
            // Runs on every path, including when the HttpException branch throws, and only logs,
            // so it never changes the returned value.
            Timber.i("finally 2")
        }
    }

    override suspend fun checkResetPassword(
        emailOrMobile: String,
        code: String
    ): ApiResponse<CheckResetPassDAM> {

        return try {

            // The identifier and the code travel together in one request body, so the caller must
            // pass the same identifier used for sendResetPassword.
            resetPassApiService.checkResetPassword(CheckResetPasswordRPL(emailOrMobile, code))

        } catch (exception: HttpException) {
            val moshi: Moshi = Moshi.Builder().build()
            val jsonAdapter: JsonAdapter<ApiErrorResponse> =
                moshi.adapter(ApiErrorResponse::class.java)
            // Same error-body rule as sendResetPassword.
            exception.response()?.errorBody()?.string()?.let {
                // Uses toApiResponse, so the result carries no rate-limit wrapping even on a
                // status such as 429.
                jsonAdapter.fromErrorBody(it, exception.code()).toApiResponse()
            } ?: throw NullPointerException()

        } catch (exception: IOException) {
            Timber.v("** Error Parsing **$exception")
            ApiResponse(
                null, false, "", 0, "GENERAL",
                if (exception.message.isNullOrBlank()) "Unknown error" else exception.message!!,
                ""
            )


        } catch (exception: Exception) {
            Timber.v("** Error Parsing **$exception")
            ApiResponse(
                null, false, "", 0, "GENERAL", "Unknown error", ""
            )
        } finally {
            Timber.i("finally 1")
        }
    }

    override suspend fun resetPassword(token: String, password: String): ApiResponse<ResetPassDAM> {

        return try {

            // Token and password are sent exactly as given, with no trimming or checks here.
            resetPassApiService.resetPassword(ResetPasswordRPL(token, password))

        } catch (exception: HttpException) {
            val moshi: Moshi = Moshi.Builder().build()
            val jsonAdapter: JsonAdapter<ApiErrorResponse> =
                moshi.adapter(ApiErrorResponse::class.java)
            exception.response()?.errorBody()?.string()?.let {
                jsonAdapter.fromErrorBody(it, exception.code()).toApiResponse()
            } ?: throw NullPointerException()

        } catch (exception: IOException) {
            Timber.v("** Error Parsing **$exception")
            ApiResponse(
                null, false, "", 0, "GENERAL",
                if (exception.message.isNullOrBlank()) "Unknown error" else exception.message!!,
                ""
            )

        } catch (exception: Exception) {
            Timber.v("** Error Parsing **$exception")
            ApiResponse(
                null, false, "", 0, "GENERAL", "Unknown error", ""
            )
        } finally {
            Timber.i("finally 1")
        }
    }

    override suspend fun confirmOtp(code: String): ApiResponse<ConfirmOtpDAM> {

        return try {

            // Both reads use !!, so if either value is missing a NullPointerException is thrown
            // before any request is made. The Exception catch below then returns the "Unknown
            // error" response.
            val emailOrPhone = securedStorage.userSecuredStorage.updateEmail()!!
            val fingerprint = securedStorage.appSecuredStorage.fingerprint()!!

            // Argument order follows ConfirmOtpRPL: the code first, then the stored identifier,
            // then the device fingerprint.
            resetPassApiService.confirmOtp(ConfirmOtpRPL(code, emailOrPhone, fingerprint))

        } catch (exception: HttpException) {
            val moshi: Moshi = Moshi.Builder().build()
            val jsonAdapter: JsonAdapter<ApiErrorResponse> =
                moshi.adapter(ApiErrorResponse::class.java)
            // Same error-body rule as sendResetPassword: a null body throws past the other
            // catches, and the finally still logs.
            exception.response()?.errorBody()?.string()?.let {
                jsonAdapter.fromErrorBody(it, exception.code()).toApiResponse()
            } ?: throw NullPointerException()

        } catch (exception: IOException) {
            Timber.v("** Error Parsing **$exception")
            // A failed storage read never reaches this branch because it is not an IOException.
            // Only I/O failures from the confirmOtp call land here.
            ApiResponse(
                null, false, "", 0, "GENERAL",
                if (exception.message.isNullOrBlank()) "Unknown error" else exception.message!!,
                ""
            )

        } catch (exception: Exception) {
            Timber.v("** Error Parsing **$exception")
            ApiResponse(
                null, false, "", 0, "GENERAL", "Unknown error", ""
            )
        } finally {
            // Logs the same text as checkResetPassword and resetPassword, so these three methods
            // cannot be told apart from this log line alone.
            Timber.i("finally 1")
        }
    }


}
