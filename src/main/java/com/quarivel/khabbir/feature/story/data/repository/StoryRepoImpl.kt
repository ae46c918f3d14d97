/*
 * Fetches one page of stories from the API with the stored access token, and turns any Exception
 * into an ApiListResponse instead of letting it propagate. An HTTP failure has its error body
 * parsed by Moshi into an ApiErrorResponse, which is then converted to a list response. I/O
 * failures and all other exceptions become a failed response with code "GENERAL" and a message.
 */
package com.quarivel.khabbir.feature.story.data.repository

import com.quarivel.khabbir.app.data.model.StoryModel
import com.quarivel.khabbir.app.data.retrofit.response.ApiErrorResponse
import com.quarivel.khabbir.app.data.retrofit.response.ApiListResponse
import com.quarivel.khabbir.app.data.retrofit.response.fromErrorBody
import com.quarivel.khabbir.app.data.retrofit.response.toApiListResponse
import com.quarivel.khabbir.app.data.sharedpref.SecuredStorage
import com.quarivel.khabbir.feature.login.data.retrofit.service.StoryApiService
import com.quarivel.khabbir.feature.story.domain.repository.StoryRepo
import com.squareup.moshi.Moshi
import retrofit2.HttpException
import timber.log.Timber
import java.io.IOException

class StoryRepoImpl(
    private val storyApiService: StoryApiService,
    val securedStorage: SecuredStorage
) : StoryRepo {

    override suspend fun stories(status: String, page: Int): ApiListResponse<List<StoryModel>>  {
        try {
            // A null access token makes !! throw a NullPointerException, which reaches the generic
            // Exception branch and yields "Unknown error". The sort order is always sent as
            // "desc".
            return storyApiService.stories(securedStorage.userSecuredStorage.accessToken()!!, "desc", status, page)
        } catch (throwable: HttpException) {
            // The body is null when there is no response or no error body; fromErrorBody receives
            // it together with the HTTP status code.
            val errorBody = throwable.response()?.errorBody()?.string()
            val jsonAdapter =
                Moshi.Builder().build().adapter(ApiErrorResponse::class.java)
            return jsonAdapter.fromErrorBody(errorBody, throwable.code()).toApiListResponse()

        } catch (throwable: IOException) {
            Timber.v("** Error Parsing **$throwable")
            // A null or blank message falls back to a fixed text: an IOException with message ""
            // reports "Unknown error".
            val message: String =
                if (throwable.message.isNullOrBlank()) {
                    "Unknown error"
                } else {
                    throwable.message!!
                }

            return ApiListResponse<List<StoryModel>>(
                null,
                false,
                "",
                0,
                "GENERAL",
                message,
                ""
            )


        } catch (throwable: Exception) {
            // This catch-all comes last so that the HTTP and I/O branches above take any exception
            // they match.
            Timber.v("** Error Parsing **$throwable")
            return ApiListResponse<List<StoryModel>>(
                null,
                false,
                "",
                0,
                "GENERAL",
                "Unknown error",
                ""
            )
        } finally {
            // Runs after every branch, including the returns.
            Timber.i("finally 3")
        }
    }
}
