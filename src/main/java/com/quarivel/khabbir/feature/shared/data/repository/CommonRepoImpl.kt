/*
 * Implements CommonRepo by calling CommonApiService and turning every outcome into an ApiResponse
 * or ApiListResponse value instead of a thrown exception. Every call except countries and config
 * first reads the access token from securedStorage.userSecuredStorage and passes it as the first
 * argument of the service call. Failures go through three catch branches, in the same order in
 * every method. HttpException bodies are parsed with a Moshi ApiErrorResponse adapter, IOException
 * becomes a GENERAL response carrying the exception message, and any other Exception becomes a
 * GENERAL "Unknown error". The only state kept between calls is the countries cache, and logout is
 * the only method that writes to secured storage.
 */
package com.quarivel.khabbir.feature.shared.data.repository

import com.quarivel.khabbir.app.data.model.ConfigDAM
import com.quarivel.khabbir.app.data.model.CountryDAM
import com.quarivel.khabbir.app.data.model.FileAttachment
import com.quarivel.khabbir.app.data.model.GenericSuccessDAM
import com.quarivel.khabbir.app.data.model.MessageDAM
import com.quarivel.khabbir.app.data.model.StoryModel
import com.quarivel.khabbir.app.data.model.StoryStatusRPL
import com.quarivel.khabbir.app.data.model.UpdateNotificationDAM
import com.quarivel.khabbir.app.data.model.UserCurrentInfoDAM
import com.quarivel.khabbir.app.data.retrofit.response.ApiErrorResponse
import com.quarivel.khabbir.app.data.retrofit.response.ApiListResponse
import com.quarivel.khabbir.app.data.retrofit.response.ApiResponse
import com.quarivel.khabbir.app.data.retrofit.response.fromErrorBody
import com.quarivel.khabbir.app.data.retrofit.response.toApiListResponse
import com.quarivel.khabbir.app.data.retrofit.response.toApiResponse
import com.quarivel.khabbir.app.data.sharedpref.SecuredStorage
import com.quarivel.khabbir.app.domain.model.LogoutRPL
import com.quarivel.khabbir.app.domain.model.NotificationSettingsRPL
import com.quarivel.khabbir.app.domain.model.SaveToDraftRPL
import com.quarivel.khabbir.app.domain.model.SubmitReportRPL
import com.quarivel.khabbir.app.domain.model.UpdateReportRPL
import com.quarivel.khabbir.app.domain.repository.CommonRepo
import com.quarivel.khabbir.app.utils.AttachmentUtilsExtension
import com.quarivel.khabbir.feature.shared.data.retrofit.CommonApiService
import com.squareup.moshi.Moshi
import retrofit2.HttpException
import timber.log.Timber
import java.io.IOException

/**
 * Tokens are fetched from securedStorage inside each method and are never stored in fields of this
 * class, so each request uses whatever the storage returns at that moment.
 */
class CommonRepoImpl(
    private val commonApiService: CommonApiService,
    val securedStorage: SecuredStorage,
) : CommonRepo {

    /**
     * Sends the refresh token in a LogoutRPL and the access token as a separate argument. It
     * clears the user's secured storage only when the server reports success. Every failed
     * outcome, including the error responses built below, leaves both tokens in place, so a later
     * retry can still send them.
     */
    override suspend fun logout(): ApiResponse<GenericSuccessDAM> {
        return try {
            // If either token is null, the !! throws a NullPointerException before any request is
            // made. That exception skips the HttpException and IOException branches and lands in
            // the Exception branch, so the caller gets "Unknown error" and storage is left
            // untouched.
            val accessToken = securedStorage.userSecuredStorage.accessToken()!!
            val refreshToken = securedStorage.userSecuredStorage.refreshToken()!!
            val rpl = LogoutRPL(refreshToken = refreshToken)
            // also runs the clear as a side effect and still returns the server response itself,
            // so callers get the same object whether or not storage was cleared.
            commonApiService.logout(accessToken,rpl).also {response ->
                if (response.success) securedStorage.userSecuredStorage.clear()
            }
        } catch (e: HttpException) {
            // The error body can be consumed only once. It is read into a String here and is null
            // when the exception carries no raw response or no body.
            val errResp = e.response()?.errorBody()?.string()
            // A new Moshi instance and adapter are built from a plain Moshi.Builder with nothing
            // added, on each HTTP failure.
            val adapter = Moshi.Builder().build().adapter(ApiErrorResponse::class.java)
            // If the error body is absent or is not valid ApiErrorResponse JSON, this line gives a
            // GENERAL error with the HTTP status.
            adapter.fromErrorBody(errResp, e.code()).toApiResponse()
        } catch (exception: IOException) {
            // Network-level failures such as timeouts or dropped connections land here. Example:
            // an IOException with message "timeout" yields a response whose message is "timeout",
            // while a null or blank message yields "Unknown error".
            Timber.v("** Error Parsing **$exception")
            ApiResponse(
                null,
                false,
                "",
                0,
                "GENERAL",
                exception.message.orEmpty().ifBlank { "Unknown error" },
                ""
            )
        } catch (exception: Exception) {
            // Catches whatever the earlier branches did not, including the NullPointerException
            // from a missing token and any other runtime exception from the service call. The
            // exception is logged but its message is not returned.
            Timber.v("** Error Parsing **$exception")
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
            // Runs on every path after the result is chosen and only logs, so it cannot change the
            // returned value. The label is "1" in every ApiResponse method and "3" in every list
            // method, so the log line alone does not identify which call ran.
            Timber.i("finally 1")
        }
    }

    /**
     * Holds the first successful countries response for the life of this instance. Nothing in this
     * class resets it, so later changes on the server are not seen through this instance once it
     * is filled.
     */
    var cachedCountries: ApiListResponse<List<CountryDAM>>? = null
    /**
     * Unlike most methods, this call sends no access token. Example: a first call that fails with
     * an IOException returns the error and leaves the cache null, so the second call goes to the
     * network again. Once one call succeeds, every later call returns that same object without a
     * request.
     */
    override suspend fun countries(): ApiListResponse<List<CountryDAM>> {
        if (cachedCountries != null) {
            return cachedCountries!!
        }
        // The try/catch is used as an expression, so every branch yields a value for res and the
        // cache check below runs for all outcomes.
        val res: ApiListResponse<List<CountryDAM>> = try {
            commonApiService.countries()
        } catch (e: HttpException) {
            val errResp = e.response()?.errorBody()?.string()
            val adapter = Moshi.Builder().build().adapter(ApiErrorResponse::class.java)
            adapter.fromErrorBody(errResp, e.code()).toApiListResponse()
        } catch (exception: IOException) {
            Timber.v("** Error Parsing **$exception")
            ApiListResponse(
                null,
                false,
                "",
                0,
                "GENERAL",
                exception.message.orEmpty().ifBlank { "Unknown error" },
                ""
            )
        } catch (exception: Exception) {
            Timber.v("** Error Parsing **$exception")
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
            // This log runs as the try expression completes, before the cache check and the return
            // below.
            Timber.i("finally 3")
        }
        // Only successful responses are kept for later calls
        if (res.success) cachedCountries = res
        return res
    }

    /**
     * The sort order is fixed to "desc". Status and term pass through unchanged, and page is sent
     * as given.
     */
    override suspend fun storiesHome(
        status: String,
        page: Int,
        term: String
    ): ApiListResponse<List<StoryModel>> {
        // The parameters are forwarded by name to the service call. A null access token means no
        // request is sent, and the Exception branch returns a list response with "Unknown error".
        return try {
            val accessToken = securedStorage.userSecuredStorage.accessToken()!!
            // totalCount is the x-total-count header, which RefreshInterceptor puts into the body.
            // The error responses built below do not set it.
            commonApiService.storiesHome(
                accessToken,
                orderByDirection = "desc",
                status = status,
                page = page,
                term = term
            )
        } catch (e: HttpException) {
            val errResp = e.response()?.errorBody()?.string()
            val adapter = Moshi.Builder().build().adapter(ApiErrorResponse::class.java)
            // toApiListResponse wraps the parsed error in the list response type, so the declared
            // return type still holds on the HTTP error path.
            adapter.fromErrorBody(errResp, e.code()).toApiListResponse()
        } catch (exception: IOException) {
            Timber.v("** Error Parsing **$exception")
            // This is the same fallback as in logout, built as an ApiListResponse so that it
            // matches this method's return type.
            ApiListResponse(
                null,
                false,
                "",
                0,
                "GENERAL",
                exception.message.orEmpty().ifBlank { "Unknown error" },
                ""
            )
        } catch (exception: Exception) {
            Timber.v("** Error Parsing **$exception")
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
            Timber.i("finally 3")
        }
    }

    /**
     * Same shape as storiesHome, including the fixed "desc" sort and the total count.
     */
    override suspend fun storiesCurrent(
        status: String,
        page: Int,
        term: String
    ): ApiListResponse<List<StoryModel>> {
        // Differs from storiesHome only in the service method it calls. The parameters, the fixed
        // sort and the failure handling are the same line for line.
        return try {
            val accessToken = securedStorage.userSecuredStorage.accessToken()!!
            commonApiService.storiesCurrent(
                accessToken,
                orderByDirection = "desc",
                status = status,
                page = page,
                term = term
            )
        } catch (e: HttpException) {
            val errResp = e.response()?.errorBody()?.string()
            val adapter = Moshi.Builder().build().adapter(ApiErrorResponse::class.java)
            // As in storiesHome, HTTP errors are wrapped with toApiListResponse rather than
            // toApiResponse.
            adapter.fromErrorBody(errResp, e.code()).toApiListResponse()
        } catch (exception: IOException) {
            Timber.v("** Error Parsing **$exception")
            ApiListResponse(
                null,
                false,
                "",
                0,
                "GENERAL",
                exception.message.orEmpty().ifBlank { "Unknown error" },
                ""
            )
        } catch (exception: Exception) {
            Timber.v("** Error Parsing **$exception")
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
            Timber.i("finally 3")
        }
    }

    @Throws(IOException::class)
    override suspend fun submitReport(payload: SubmitReportRPL): ApiResponse<StoryModel> {
        return try {
            val accessToken = securedStorage.userSecuredStorage.accessToken()!!
            // The payload is sent exactly as received. Nothing here validates it, so any rejection
            // comes from the server through the HttpException branch.
            commonApiService.submitReport(accessToken, payload)
        } catch (e: HttpException) {
            val errResp = e.response()?.errorBody()?.string()
            val adapter = Moshi.Builder().build().adapter(ApiErrorResponse::class.java)
            adapter.fromErrorBody(errResp, e.code()).toApiResponse()
        } catch (exception: IOException) {
            Timber.v("** Error Parsing **$exception")
            ApiResponse(
                null,
                false,
                "",
                0,
                "GENERAL",
                exception.message.orEmpty().ifBlank { "Unknown error" },
                ""
            )
        } catch (exception: Exception) {
            Timber.v("** Error Parsing **$exception")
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
     * Creates a draft from a SaveToDraftRPL. updateDraft takes the same payload type plus an id,
     * so a change to the payload shape affects both methods.
     */
    override suspend fun saveToDraft(rpl: SaveToDraftRPL): ApiResponse<StoryModel> {
        return try {
            val accessToken = securedStorage.userSecuredStorage.accessToken()!!
            commonApiService.saveToDraft(accessToken, rpl)
        } catch (e: HttpException) {
            val errResp = e.response()?.errorBody()?.string()
            val adapter = Moshi.Builder().build().adapter(ApiErrorResponse::class.java)
            adapter.fromErrorBody(errResp, e.code()).toApiResponse()
        } catch (exception: IOException) {
            Timber.v("** Error Parsing **$exception")
            ApiResponse(
                null,
                false,
                "",
                0,
                "GENERAL",
                exception.message.orEmpty().ifBlank { "Unknown error" },
                ""
            )
        } catch (exception: Exception) {
            Timber.v("** Error Parsing **$exception")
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
     * The id is passed through without any check, so a zero or negative id is sent as is. A
     * rejection by the server with an error status arrives through the HttpException branch.
     */
    override suspend fun loadDraftById(id: Int): ApiResponse<StoryModel> {
        return try {
            val accessToken = securedStorage.userSecuredStorage.accessToken()!!
            commonApiService.loadDraftById(accessToken, id)
        } catch (e: HttpException) {
            val errResp = e.response()?.errorBody()?.string()
            val adapter = Moshi.Builder().build().adapter(ApiErrorResponse::class.java)
            adapter.fromErrorBody(errResp, e.code()).toApiResponse()
        } catch (exception: IOException) {
            Timber.v("** Error Parsing **$exception")
            ApiResponse(
                null,
                false,
                "",
                0,
                "GENERAL",
                exception.message.orEmpty().ifBlank { "Unknown error" },
                ""
            )
        } catch (exception: Exception) {
            Timber.v("** Error Parsing **$exception")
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
     * Builds the multipart body from the file path before reading the access token. Any exception
     * while building it falls into the same catch branches, and no request is sent.
     */
    override suspend fun uploadAttachment(path: String): ApiResponse<FileAttachment> {
        return try {
            val multiPartBody = AttachmentUtilsExtension.multiPartBody(path)
            val accessToken = securedStorage.userSecuredStorage.accessToken()!!
            // The returned FileAttachment describes the upload as the server reports it. Nothing
            // here keeps it or links it to a story.
            commonApiService.uploadAttachment(accessToken, multiPartBody)
        } catch (e: HttpException) {
            val errResp = e.response()?.errorBody()?.string()
            val adapter = Moshi.Builder().build().adapter(ApiErrorResponse::class.java)
            adapter.fromErrorBody(errResp, e.code()).toApiResponse()
        } catch (exception: IOException) {
            Timber.v("** Error Parsing **$exception")
            ApiResponse(
                null,
                false,
                "",
                0,
                "GENERAL",
                exception.message.orEmpty().ifBlank { "Unknown error" },
                ""
            )
        } catch (exception: Exception) {
            Timber.v("** Error Parsing **$exception")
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
     * Sends a StoryStatusRPL for the story with this id through updateStoryStatus. It returns only
     * a GenericSuccessDAM, not the updated story.
     */
    override suspend fun updateStatus(id: Int, rpl: StoryStatusRPL): ApiResponse<GenericSuccessDAM> {
        return try {
            val accessToken = securedStorage.userSecuredStorage.accessToken()!!
            commonApiService.updateStoryStatus(accessToken, id, rpl)
        } catch (e: HttpException) {
            val errResp = e.response()?.errorBody()?.string()
            val adapter = Moshi.Builder().build().adapter(ApiErrorResponse::class.java)
            adapter.fromErrorBody(errResp, e.code()).toApiResponse()
        } catch (exception: IOException) {
            Timber.v("** Error Parsing **$exception")
            ApiResponse(
                null,
                false,
                "",
                0,
                "GENERAL",
                exception.message.orEmpty().ifBlank { "Unknown error" },
                ""
            )
        } catch (exception: Exception) {
            Timber.v("** Error Parsing **$exception")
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
     * Updates an existing draft by id with the same SaveToDraftRPL used by saveToDraft, and
     * returns the story the server sends back.
     */
    override suspend fun updateDraft(
        id: Int,
        rpl: SaveToDraftRPL
    ): ApiResponse<StoryModel> {
        return try {
            val accessToken = securedStorage.userSecuredStorage.accessToken()!!
            commonApiService.updateDraft(accessToken, id, rpl)
        } catch (e: HttpException) {
            val errResp = e.response()?.errorBody()?.string()
            val adapter = Moshi.Builder().build().adapter(ApiErrorResponse::class.java)
            adapter.fromErrorBody(errResp, e.code()).toApiResponse()
        } catch (exception: IOException) {
            Timber.v("** Error Parsing **$exception")
            ApiResponse(
                null,
                false,
                "",
                0,
                "GENERAL",
                exception.message.orEmpty().ifBlank { "Unknown error" },
                ""
            )
        } catch (exception: Exception) {
            Timber.v("** Error Parsing **$exception")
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
     * Calls updateStory with an UpdateReportRPL. This method makes no check of the story's current
     * status itself, so whether the update is allowed is decided by the server's answer.
     */
    override suspend fun updateStoryInProgress(
        id: Int,
        rpl: UpdateReportRPL
    ): ApiResponse<StoryModel> {
        return try {
            val accessToken = securedStorage.userSecuredStorage.accessToken()!!
            commonApiService.updateStory(accessToken, id, rpl)
        } catch (e: HttpException) {
            val errResp = e.response()?.errorBody()?.string()
            val adapter = Moshi.Builder().build().adapter(ApiErrorResponse::class.java)
            adapter.fromErrorBody(errResp, e.code()).toApiResponse()
        } catch (exception: IOException) {
            Timber.v("** Error Parsing **$exception")
            ApiResponse(
                null,
                false,
                "",
                0,
                "GENERAL",
                exception.message.orEmpty().ifBlank { "Unknown error" },
                ""
            )
        } catch (exception: Exception) {
            Timber.v("** Error Parsing **$exception")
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
     * Calls updateNotification for one id with no request body, and returns the server's
     * UpdateNotificationDAM.
     */
    override suspend fun updateNotificationById(id: Int): ApiResponse<UpdateNotificationDAM> {
        return try {
            val accessToken = securedStorage.userSecuredStorage.accessToken()!!
            commonApiService.updateNotification(accessToken, id)
        } catch (e: HttpException) {
            val errResp = e.response()?.errorBody()?.string()
            val adapter = Moshi.Builder().build().adapter(ApiErrorResponse::class.java)
            adapter.fromErrorBody(errResp, e.code()).toApiResponse()
        } catch (exception: IOException) {
            Timber.v("** Error Parsing **$exception")
            ApiResponse(
                null,
                false,
                "",
                0,
                "GENERAL",
                exception.message.orEmpty().ifBlank { "Unknown error" },
                ""
            )
        } catch (exception: Exception) {
            Timber.v("** Error Parsing **$exception")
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
     * Fetches MessageDAM for the given id through newMessages. The id is passed through unchecked.
     */
    override suspend fun newMessages(id: Int): ApiResponse<MessageDAM> {
        return try {
            val accessToken = securedStorage.userSecuredStorage.accessToken()!!
            commonApiService.newMessages(accessToken, id)
        } catch (e: HttpException) {
            val errResp = e.response()?.errorBody()?.string()
            val adapter = Moshi.Builder().build().adapter(ApiErrorResponse::class.java)
            adapter.fromErrorBody(errResp, e.code()).toApiResponse()
        } catch (exception: IOException) {
            Timber.v("** Error Parsing **$exception")
            ApiResponse(
                null,
                false,
                "",
                0,
                "GENERAL",
                exception.message.orEmpty().ifBlank { "Unknown error" },
                ""
            )
        } catch (exception: Exception) {
            Timber.v("** Error Parsing **$exception")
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
     * Wraps the given token in a NotificationSettingsRPL. Nothing here checks the token, so an
     * empty string is sent as is.
     */
    override suspend fun updateNotificationSettings(
        notificationToken: String
    ): ApiResponse<GenericSuccessDAM> {
        return try {
            val accessToken = securedStorage.userSecuredStorage.accessToken()!!
            val rpl = NotificationSettingsRPL(notificationToken = notificationToken)
            commonApiService.updateNotificationSettings(accessToken, rpl)
        } catch (e: HttpException) {
            val errResp = e.response()?.errorBody()?.string()
            val adapter = Moshi.Builder().build().adapter(ApiErrorResponse::class.java)
            adapter.fromErrorBody(errResp, e.code()).toApiResponse()
        } catch (exception: IOException) {
            Timber.v("** Error Parsing **$exception")
            ApiResponse(
                null,
                false,
                "",
                0,
                "GENERAL",
                exception.message.orEmpty().ifBlank { "Unknown error" },
                ""
            )
        } catch (exception: Exception) {
            Timber.v("** Error Parsing **$exception")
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
     * Besides countries, this is the only request here that sends no access token. It passes a
     * fixed string literal to config, and unlike countries the result is not cached, so each call
     * goes to the network.
     */
    override suspend fun config(): ApiResponse<ConfigDAM> {
        return try {
            commonApiService.config("2.1.0-prod")
        } catch (e: HttpException) {
            val errResp = e.response()?.errorBody()?.string()
            val adapter = Moshi.Builder().build().adapter(ApiErrorResponse::class.java)
            adapter.fromErrorBody(errResp, e.code()).toApiResponse()
        } catch (exception: IOException) {
            Timber.v("** Error Parsing **$exception")
            ApiResponse(
                null,
                false,
                "",
                0,
                "GENERAL",
                exception.message.orEmpty().ifBlank { "Unknown error" },
                ""
            )
        } catch (exception: Exception) {
            Timber.v("** Error Parsing **$exception")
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
     * Returns the current user's info for the stored access token. With no token stored, the
     * Exception branch yields "Unknown error" and no request is sent.
     */
    override suspend fun getCurrentUser(): ApiResponse<UserCurrentInfoDAM> {
        return try {
            val accessToken = securedStorage.userSecuredStorage.accessToken()!!
            commonApiService.currentUser(accessToken)
        } catch (e: HttpException) {
            val errResp = e.response()?.errorBody()?.string()
            val adapter = Moshi.Builder().build().adapter(ApiErrorResponse::class.java)
            adapter.fromErrorBody(errResp, e.code()).toApiResponse()
        } catch (exception: IOException) {
            Timber.v("** Error Parsing **$exception")
            ApiResponse(
                null,
                false,
                "",
                0,
                "GENERAL",
                exception.message.orEmpty().ifBlank { "Unknown error" },
                ""
            )
        } catch (exception: Exception) {
            Timber.v("** Error Parsing **$exception")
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
     * Deletes the story with this id and returns a GenericSuccessDAM. As with the other calls, an
     * error status from the server comes back as a failed response rather than an exception.
     */
    override suspend fun deleteStoryById(id: Int): ApiResponse<GenericSuccessDAM> {
        return try {
            val accessToken = securedStorage.userSecuredStorage.accessToken()!!
            commonApiService.deleteStory(accessToken, id)
        } catch (e: HttpException) {
            val errResp = e.response()?.errorBody()?.string()
            val adapter = Moshi.Builder().build().adapter(ApiErrorResponse::class.java)
            adapter.fromErrorBody(errResp, e.code()).toApiResponse()
        } catch (exception: IOException) {
            Timber.v("** Error Parsing **$exception")
            ApiResponse(
                null,
                false,
                "",
                0,
                "GENERAL",
                exception.message.orEmpty().ifBlank { "Unknown error" },
                ""
            )
        } catch (exception: Exception) {
            Timber.v("** Error Parsing **$exception")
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
