/*
 * Fetches a filtered page of stories, one story by id, and the notifications from the home API
 * service, each call sending the access token read from secured storage. All three methods share
 * one shape: the service call runs inside try, and failures become a failed response object
 * instead of a thrown exception. An HTTP error's body is parsed with Moshi into ApiErrorResponse
 * and converted. An IOException becomes a "GENERAL" response carrying its message, and any other
 * Exception becomes a "GENERAL" response with "Unknown error".
 */
package com.quarivel.khabbir.feature.home.data.repository

import com.quarivel.khabbir.app.data.model.StoryModel
import com.quarivel.khabbir.app.data.retrofit.response.ApiErrorResponse
import com.quarivel.khabbir.app.data.retrofit.response.ApiListResponse
import com.quarivel.khabbir.app.data.retrofit.response.ApiResponse
import com.quarivel.khabbir.app.data.retrofit.response.fromErrorBody
import com.quarivel.khabbir.app.data.retrofit.response.toApiListResponse
import com.quarivel.khabbir.app.data.retrofit.response.toApiResponse
import com.quarivel.khabbir.app.data.sharedpref.SecuredStorage
import com.quarivel.khabbir.feature.home.data.model.NotificationDAM
import com.quarivel.khabbir.feature.home.data.retrofit.service.HomeApiService
import com.quarivel.khabbir.feature.home.domain.repository.HomeRepo
import com.squareup.moshi.Moshi
import retrofit2.HttpException
import timber.log.Timber
import java.io.IOException

class HomeRepoImpl(
    private val service: HomeApiService,
    val securedStorage: SecuredStorage
): HomeRepo {
    /**
     * Results are always requested newest first ("desc"), while status, page and term are passed
     * through unchanged.
     */
    override suspend fun stories(status: String, page: Int, term: String): ApiListResponse<List<StoryModel>> {
        return try {
            // With no stored access token, `!!` throws and the final Exception branch returns
            // "Unknown error".
            service.stories(auth = securedStorage.userSecuredStorage.accessToken()!!, orderByDirection = "desc", status = status, page = page, term = term)
        } catch (ex: HttpException) {
            // The error body string and the HTTP status code go to fromErrorBody; when the
            // response or its body is absent, null is passed instead. A fresh Moshi instance is
            // built on each HTTP failure.
            Moshi.Builder().build().adapter(ApiErrorResponse::class.java)
                .fromErrorBody(ex.response()?.errorBody()?.string(), ex.code()).toApiListResponse()
        } catch (ex: IOException) {
            Timber.v("** Error Parsing **$ex")
            // Only the message slot varies between these fallbacks: an IOException whose message
            // is null or blank, for example "", yields "Unknown error".
            ApiListResponse(
                null,
                false,
                "",
                0,
                "GENERAL",
                if (ex.message.isNullOrBlank()) "Unknown error" else ex.message!!,
                ""
            )
        } catch (ex: Exception) {
            // Reached for any other Exception, including a missing token, and the exception's own
            // message is dropped.
            Timber.v("** Error Parsing **$ex")
            ApiListResponse(
                null,
                false,
                "",
                0,
                "GENERAL",
                "Unknown error",
                ""
            )
        } finally {
            // Runs on every path after the result has been computed, so it is logged on both
            // success and failure.
            Timber.i("finally 3")
        }
    }

    /**
     * Follows the stories pattern, but errors are converted with toApiResponse into a single-item
     * ApiResponse.
     */
    override suspend fun storyById(id: Int): ApiResponse<StoryModel> {
        return try {
            service.storyById(auth = securedStorage.userSecuredStorage.accessToken()!!, id = id)
        } catch (ex: HttpException) {
            Moshi.Builder().build().adapter(ApiErrorResponse::class.java)
                .fromErrorBody(ex.response()?.errorBody()?.string(), ex.code()).toApiResponse()
        } catch (ex: IOException) {
            Timber.v("** Error Parsing **$ex")
            ApiResponse(
                null,
                false,
                "",
                0,
                "GENERAL",
                if (ex.message.isNullOrBlank()) "Unknown error" else ex.message!!,
                ""
            )
        } catch (ex: Exception) {
            Timber.v("** Error Parsing **$ex")
            ApiResponse(
                null,
                false,
                "",
                0,
                "GENERAL",
                "Unknown error",
                ""
            )
        } finally {
            Timber.i("finally 1")
        }
    }

    /**
     * Needs no arguments beyond the stored token, and it handles errors the same way as storyById.
     */
    override suspend fun loadNotification(): ApiResponse<NotificationDAM> {
        return try {
            service.loadNotifications(auth = securedStorage.userSecuredStorage.accessToken()!!)
        } catch (ex: HttpException) {
            Moshi.Builder().build().adapter(ApiErrorResponse::class.java)
                .fromErrorBody(ex.response()?.errorBody()?.string(), ex.code()).toApiResponse()
        } catch (ex: IOException) {
            Timber.v("** Error Parsing **$ex")
            ApiResponse(
                null,
                false,
                "",
                0,
                "GENERAL",
                if (ex.message.isNullOrBlank()) "Unknown error" else ex.message!!,
                ""
            )
        } catch (ex: Exception) {
            Timber.v("** Error Parsing **$ex")
            ApiResponse(
                null,
                false,
                "",
                0,
                "GENERAL",
                "Unknown error",
                ""
            )
        } finally {
            Timber.i("finally 1")
        }
    }
}
