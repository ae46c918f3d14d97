/*
 * Wraps the drafts API for listing and deleting stories, sending the stored access token with each
 * call and returning every failure as a result object instead of throwing. Both methods follow the
 * same path: an HttpException goes through the error-body parser, an IOException becomes a GENERAL
 * error carrying its message, and any other exception becomes a GENERAL "Unknown error".
 */
package com.quarivel.khabbir.feature.mydraft.data.repository

import com.quarivel.khabbir.app.data.model.StoryModel
import com.quarivel.khabbir.app.data.retrofit.response.ApiErrorResponse
import com.quarivel.khabbir.app.data.retrofit.response.ApiListResponse
import com.quarivel.khabbir.app.data.retrofit.response.ApiResponse
import com.quarivel.khabbir.app.data.retrofit.response.fromErrorBody
import com.quarivel.khabbir.app.data.retrofit.response.toApiListResponse
import com.quarivel.khabbir.app.data.retrofit.response.toApiResponse
import com.quarivel.khabbir.app.data.sharedpref.SecuredStorage
import com.quarivel.khabbir.feature.login.data.retrofit.service.MyDraftsApiService
import com.quarivel.khabbir.feature.mydrafts.data.model.DeleteStoryDAM
import com.quarivel.khabbir.feature.mydrafts.domain.repository.MyDraftRepo
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import retrofit2.HttpException
import timber.log.Timber
import java.io.IOException

class MyDraftRepoImpl(
  private val draftsApiService: MyDraftsApiService,
  val securedStorage: SecuredStorage
) : MyDraftRepo {

  /**
   * Fetches one page of stories with the given status, sorted "desc"; failures come back as
   * an ApiListResponse instead of throwing.
   */
  override suspend fun drafts(status: String, page: Int) :ApiListResponse<List<StoryModel>>{
    // Stays null only when the call throws, and every catch returns, so the final !! is reached
    // only after a successful call.
    var response : ApiListResponse<List<StoryModel>>? = null
    try {
      // A null access token makes !! throw a NullPointerException here, which falls through to the
      // generic catch and yields "Unknown error".
      response = draftsApiService.stories(
        securedStorage.userSecuredStorage.accessToken()!!,
        "desc",
        status, page
      )
    } catch (exception: HttpException) {
      // Reads the error body of the non-2xx response, which may be absent.
      val responseBody = exception.response()?.errorBody()?.string()
      val adapter: JsonAdapter<ApiErrorResponse> = Moshi.Builder().build()
        .adapter(ApiErrorResponse::class.java)
      // A missing or non-JSON error body becomes a GENERAL error with the HTTP status.
      return adapter.fromErrorBody(responseBody, exception.code()).toApiListResponse()
    } catch (exception: IOException) {
      Timber.v("** Error Parsing **$exception")
      val message = exception.message
      // A null or blank exception message is replaced with "Unknown error".
      return ApiListResponse(null, false, "", 0, "GENERAL",
        if (message.isNullOrBlank()) "Unknown error" else message, "")
    } catch (exception: Exception) {
      Timber.v("** Error Parsing **$exception")
      return ApiListResponse(null, false, "", 0, "GENERAL", "Unknown error", "")
    } finally {

      // The finally block runs after any of the returns above, so this logs on success and on
      // failure alike.
      Timber.i("finally 3")
    }
    return response!!
  }

  /**
   * The HttpException and IOException catches must stay ahead of the Exception catch, or that
   * broader catch would take both.
   */
  override suspend fun deleteStory(id: Int): ApiResponse<DeleteStoryDAM> {
    var response : ApiResponse<DeleteStoryDAM>? = null
    try {
      response= draftsApiService.deleteStory(
        securedStorage.userSecuredStorage.accessToken()!!,id)
    } catch (exception: HttpException) {
      val responseBody = exception.response()?.errorBody()?.string()
      val adapter: JsonAdapter<ApiErrorResponse> = Moshi.Builder().build()
        .adapter(ApiErrorResponse::class.java)
      return adapter.fromErrorBody(responseBody, exception.code()).toApiResponse()
    } catch (exception: IOException) {
      Timber.v("** Error Parsing **$exception")
      val message = exception.message
      return ApiResponse(null, false, "", 0, "GENERAL",
        if (message.isNullOrBlank()) "Unknown error" else message, "")
    } catch (exception: Exception) {
      Timber.v("** Error Parsing **$exception")
      return ApiResponse(null, false, "", 0, "GENERAL", "Unknown error", "")
    } finally {

      Timber.i("finally 1")
    }
    return response!!
  }

}
