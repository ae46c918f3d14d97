/*
 * Sends invitation requests and invitation verifications through InvitationApiService, and turns
 * exceptions from those calls into ApiResponse values instead of letting them escape. Both methods
 * follow one pattern. An HttpException has its error body decoded with Moshi into ApiErrorResponse
 * and converted. An IOException becomes a locally built response carrying the exception's message.
 * Any other Exception gets the fixed text "Unknown error".
 */
package com.quarivel.khabbir.feature.invitation.data.repository

import com.quarivel.khabbir.app.data.model.GenericSuccessDAM
import com.quarivel.khabbir.app.data.retrofit.response.ApiErrorResponse
import com.quarivel.khabbir.app.data.retrofit.response.ApiResponse
import com.quarivel.khabbir.app.data.retrofit.response.fromErrorBody
import com.quarivel.khabbir.app.data.retrofit.response.toApiResponse
import com.quarivel.khabbir.feature.invitation.domain.model.InvitationRequestRPL
import com.quarivel.khabbir.feature.invitation.domain.model.InvitationVerifyRPL
import com.quarivel.khabbir.feature.invitation.domain.repository.InvitationRepo
import com.quarivel.khabbir.feature.login.data.retrofit.service.InvitationApiService
import com.squareup.moshi.Moshi
import retrofit2.HttpException
import timber.log.Timber
import java.io.IOException

class InvitationRepoImpl(
    private val apiService: InvitationApiService
) : InvitationRepo {

    /**
     * On success the service result is returned as is; otherwise the first matching catch branch,
     * from HttpException down to the generic Exception, assigns response.
     */
    override suspend fun requestInvite(rpl: InvitationRequestRPL): ApiResponse<GenericSuccessDAM> {
        var response: ApiResponse<GenericSuccessDAM>? = null
        try {
            response = apiService.requestInvite(rpl)
        } catch (httpException: HttpException) {
            // The string is null when there is no raw response or error body; it is passed on as
            // is, together with the HTTP status code such as 404.
            val errorBody = httpException.response()?.errorBody()?.string()
            // A new Moshi instance and adapter are built on each HTTP error; nothing is kept
            // between calls.
            val moshi = Moshi.Builder().build()
            val adapter = moshi.adapter(ApiErrorResponse::class.java)
            val errorResponse = adapter.fromErrorBody(errorBody, httpException.code())
            response = errorResponse.toApiResponse()
        } catch (exception: IOException) {
            Timber.v("** Error Parsing **$exception")
            // A null or blank message such as "" or "  " falls back to "Unknown error", while a
            // message like "timeout" is kept.
            val errorMessage = exception.message?.takeIf { it.isNotBlank() } ?: "Unknown error"
            response = ApiResponse(null, false, "", 0, "GENERAL", errorMessage, "")
        } catch (exception: Exception) {
            Timber.v("** Error Parsing **$exception")
            response = ApiResponse(null, false, "", 0, "GENERAL", "Unknown error", "")
        } finally {
            // Runs on every path, success included.
            Timber.i("finally 1")
        }
        return response ?: throw NullPointerException()
    }

    /**
     * Applies exactly the same error mapping as requestInvite; only the service call differs, so
     * the two stay consistent only if edited together.
     */
    override suspend fun verifyInvitation(rpl: InvitationVerifyRPL): ApiResponse<GenericSuccessDAM> {
        var response: ApiResponse<GenericSuccessDAM>? = null
        try {
            response = apiService.verifyInvitation(rpl)
        } catch (httpException: HttpException) {
            val errorBody = httpException.response()?.errorBody()?.string()
            val moshi = Moshi.Builder().build()
            val adapter = moshi.adapter(ApiErrorResponse::class.java)
            val errorResponse = adapter.fromErrorBody(errorBody, httpException.code())
            response = errorResponse.toApiResponse()
        } catch (exception: IOException) {
            Timber.v("** Error Parsing **$exception")
            val errorMessage = exception.message?.takeIf { it.isNotBlank() } ?: "Unknown error"
            response = ApiResponse(null, false, "", 0, "GENERAL", errorMessage, "")
        } catch (exception: Exception) {
            Timber.v("** Error Parsing **$exception")
            response = ApiResponse(null, false, "", 0, "GENERAL", "Unknown error", "")
        } finally {
            Timber.i("finally 1")
        }
        return response ?: throw NullPointerException()
    }

}
