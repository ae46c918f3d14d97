/*
 * Sends chat messages and loads a story's message pages through ChatApiService, turning every
 * outcome into an ApiResponse or ApiListResponse instead of throwing. All three methods share one
 * pattern: read the access token from securedStorage, call the service, then map HTTP errors, I/O
 * errors and any other exception to failure responses. HTTP errors keep the server's error body
 * and status code; the other two cases use the "GENERAL" value with a message.
 */
package com.quarivel.khabbir.app.data.repository

import com.quarivel.khabbir.app.data.model.MessageDAM
import com.quarivel.khabbir.app.data.retrofit.response.ApiErrorResponse
import com.quarivel.khabbir.app.data.retrofit.response.ApiListResponse
import com.quarivel.khabbir.app.data.retrofit.response.ApiResponse
import com.quarivel.khabbir.app.data.retrofit.response.fromErrorBody
import com.quarivel.khabbir.app.data.retrofit.response.toApiListResponse
import com.quarivel.khabbir.app.data.retrofit.response.toApiResponse
import com.quarivel.khabbir.app.data.retrofit.services.ChatApiService
import com.quarivel.khabbir.app.data.sharedpref.SecuredStorage
import com.quarivel.khabbir.app.domain.model.ChatAttachmentRPL
import com.quarivel.khabbir.app.domain.model.ChatMessageRPL
import com.quarivel.khabbir.app.domain.repository.ChatRepo
import com.squareup.moshi.Moshi
import retrofit2.HttpException
import timber.log.Timber
import java.io.IOException

class ChatRepoImpl(
    private val chatApiService: ChatApiService,
    val securedStorage: SecuredStorage
) : ChatRepo {

    override suspend fun sendMessage(
        payload: ChatMessageRPL,
        storyId: Int
    ): ApiResponse<MessageDAM> =
        try {
            // If no token is stored, the !! throws inside the try, so the last catch turns it into
            // the generic "Unknown error" response rather than a crash.
            val accessToken = securedStorage.userSecuredStorage.accessToken()!!
            chatApiService.postChat(accessToken, storyId, payload)
        } catch (e: HttpException) {
            // The raw error body text is read once here and parsed with Moshi into
            // ApiErrorResponse, together with the HTTP status code.
            val jsonString = e.response()?.errorBody()?.string()
            Moshi.Builder()
                .build()
                .adapter(ApiErrorResponse::class.java)
                .fromErrorBody(jsonString, e.code()).toApiResponse()
        } catch (e: IOException) {
            Timber.v("** Error Parsing **$e")
            // The exception message is kept only when it has visible text: a message of "timeout"
            // is passed through, while a null or "  " message becomes "Unknown error".
            ApiResponse(null, false, "", 0, "GENERAL", e.message?.takeIf { it.isNotBlank() } ?: "Unknown error", "")
        } catch (e: java.lang.Exception) {
            // This catch must stay last, since Exception is the broadest type and would otherwise
            // absorb the HTTP and I/O cases.
            Timber.v("** Error Parsing **$e")
            ApiResponse(null, false, "", 0, "GENERAL", "Unknown error", "")
        } finally {
            // The finally block only logs; it runs on every path and does not change the value
            // returned.
            Timber.i("finally 1")
        }

    override suspend fun sendMessage(
        payload: ChatAttachmentRPL,
        storyId: Int
    ): ApiResponse<MessageDAM> =
        try {
            // This overload sends an attachment payload, with the same token, error mapping and
            // fallbacks as the text message overload.
            val accessToken = securedStorage.userSecuredStorage.accessToken()!!
            chatApiService.postChat(accessToken, storyId, payload)
        } catch (e: HttpException) {
            val jsonString = e.response()?.errorBody()?.string()
            Moshi.Builder()
                .build()
                .adapter(ApiErrorResponse::class.java)
                .fromErrorBody(jsonString, e.code()).toApiResponse()
        } catch (e: IOException) {
            Timber.v("** Error Parsing **$e")
            ApiResponse(null, false, "", 0, "GENERAL", e.message?.takeIf { it.isNotBlank() } ?: "Unknown error", "")
        } catch (e: java.lang.Exception) {
            Timber.v("** Error Parsing **$e")
            ApiResponse(null, false, "", 0, "GENERAL", "Unknown error", "")
        } finally {
            Timber.i("finally 1")
        }

    override suspend fun loadMessages(storyId: Int, page: Int): ApiListResponse<List<MessageDAM>> =
        try {
            val accessToken = securedStorage.userSecuredStorage.accessToken()!!

            // The page number goes to the service unchanged, so paging rules belong to the API.
            chatApiService.listChats(accessToken, storyId, page)
        } catch (e: HttpException) {
            val jsonString = e.response()?.errorBody()?.string()
            // The same parsed error is built into a list response typed for MessageDAM, so callers
            // of loadMessages always get a list-shaped result.
            Moshi.Builder()
                .build()
                .adapter(ApiErrorResponse::class.java)
                .fromErrorBody(jsonString, e.code()).toApiListResponse<MessageDAM>()
        } catch (e: IOException) {
            Timber.v("** Error Parsing **$e")
            ApiListResponse<List<MessageDAM>>(null, false, "", 0, "GENERAL", e.message?.takeIf { it.isNotBlank() } ?: "Unknown error", "")
        } catch (e: java.lang.Exception) {
            Timber.v("** Error Parsing **$e")
            ApiListResponse<List<MessageDAM>>(null, false, "", 0, "GENERAL", "Unknown error", "")
        } finally {
            // As above, this only logs and leaves the returned list response unchanged.
            Timber.i("finally 3")
        }
}
