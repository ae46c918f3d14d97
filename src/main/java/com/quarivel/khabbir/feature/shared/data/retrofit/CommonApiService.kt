/*
 * Declares the Retrofit endpoints shared across features: sign-out, the current user, app config,
 * file upload, creating, drafting, editing, deleting and changing the status of stories, new
 * messages, paged story lists, notification settings and countries. Retrofit builds the
 * implementation at runtime from the annotations and resolves each path against its base URL. Id
 * arguments are placed into the path, and query arguments are appended to the URL. Single results
 * arrive wrapped in ApiResponse and lists in ApiListResponse. The interface holds no state, and
 * its calls do not depend on each other.
 */
package com.quarivel.khabbir.feature.shared.data.retrofit

import com.quarivel.khabbir.app.data.model.ConfigDAM
import com.quarivel.khabbir.app.data.model.CountryDAM
import com.quarivel.khabbir.app.data.model.FileAttachment
import com.quarivel.khabbir.app.data.model.GenericSuccessDAM
import com.quarivel.khabbir.app.data.model.MessageDAM
import com.quarivel.khabbir.app.data.model.StoryModel
import com.quarivel.khabbir.app.data.model.StoryStatusRPL
import com.quarivel.khabbir.app.data.model.UpdateNotificationDAM
import com.quarivel.khabbir.app.data.model.UserCurrentInfoDAM
import com.quarivel.khabbir.app.data.retrofit.response.ApiListResponse
import com.quarivel.khabbir.app.data.retrofit.response.ApiResponse
import com.quarivel.khabbir.app.domain.model.LogoutRPL
import com.quarivel.khabbir.app.domain.model.NotificationSettingsRPL
import com.quarivel.khabbir.app.domain.model.SaveToDraftRPL
import com.quarivel.khabbir.app.domain.model.SubmitReportRPL
import com.quarivel.khabbir.app.domain.model.UpdateReportRPL

import okhttp3.MultipartBody

import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Multipart
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Retrofit service. Every call except config and countries takes the "authorization" header value
 * from the caller as the bare token; HeaderInterceptor adds the Bearer prefix. All calls are
 * suspend functions, so call them from a coroutine.
 */
interface CommonApiService {

    @POST("auth/logout")
    suspend fun logout(
        @Header("authorization") auth: String,
        @Body payload: LogoutRPL
    ): ApiResponse<GenericSuccessDAM>

    @GET("users/current")
    suspend fun currentUser(@Header("authorization") auth: String): ApiResponse<UserCurrentInfoDAM>

    /**
     * The only parameter is a query value, so a call with version "3" requests config?version=3
     * with no authorization header.
     */
    @GET("config")
    suspend fun config(@Query("version") version: String): ApiResponse<ConfigDAM>

    @Multipart
    @POST("attachments")
    suspend fun uploadAttachment(
        @Header("authorization") auth: String,
        @Part file: MultipartBody.Part
    ): ApiResponse<FileAttachment>

    @POST("stories")
    suspend fun submitReport(
        @Header("authorization") auth: String,
        @Body payload: SubmitReportRPL
    ): ApiResponse<StoryModel>

    /**
     * PUT with no body, where the id in the path alone selects the notification to update.
     */
    @PUT("users/current/stories/notifications/{id}")
    suspend fun updateNotification(
        @Header("authorization") auth: String,
        @Path("id") id: Int
    ): ApiResponse<UpdateNotificationDAM>

    @POST("stories/draft")
    suspend fun saveToDraft(
        @Header("authorization") auth: String,
        @Body payload: SaveToDraftRPL
    ): ApiResponse<StoryModel>


    /**
     * saveToDraft creates a draft, while this PATCHes an existing one chosen by its id using the
     * same payload type.
     */
    @PATCH("stories/draft/{id}")
    suspend fun updateDraft(
        @Header("authorization") auth: String,
        @Path("id") id: Int,
        @Body payload: SaveToDraftRPL
    ): ApiResponse<StoryModel>

    /**
     * Reads the same stories/{id} resource that updateStory patches and deleteStory deletes.
     */
    @GET("stories/{id}")
    suspend fun loadDraftById(
        @Header("authorization") auth: String,
        @Path("id") id: Int
    ): ApiResponse<StoryModel>

     @PATCH("stories/{id}")
    suspend fun updateStory(
        @Header("authorization") auth: String,
        @Path("id") id: Int,
        @Body payload: UpdateReportRPL
    ): ApiResponse<StoryModel>


    @DELETE("stories/{id}")
    suspend fun deleteStory(
        @Header("authorization") auth: String,
        @Path("id") id: Int
    ): ApiResponse<GenericSuccessDAM>

    /**
     * Status changes go to a separate sub-resource, so story fields and story status are updated
     * by different calls.
     */
    @PATCH("stories/{id}/status")
    suspend fun updateStoryStatus(
        @Header("authorization") auth: String,
        @Path("id") id: Int,
        @Body payload: StoryStatusRPL
    ): ApiResponse<GenericSuccessDAM>


    @GET("stories/{id}/new-message")
    suspend fun newMessages(
        @Header("authorization") auth: String,
        @Path("id") id: Int
    ): ApiResponse<MessageDAM>

    /**
     * Every query value is non-null and is always sent, even when empty; desc, draft, 2 and ""
     * produce stories?orderByDirection=desc&status=draft&page=2&term=.
     */
    @GET("stories")
    suspend fun storiesHome(
        @Header("authorization") auth: String,
        @Query("orderByDirection") orderByDirection: String,
        @Query("status") status: String,
        @Query("page") page: Int,
        @Query("term") term: String
    ): ApiListResponse<List<StoryModel>>


    /**
     * Takes the same query set as storiesHome but is scoped to the current user's stories.
     */
    @GET("users/current/stories")
    suspend fun storiesCurrent(
        @Header("authorization") auth: String,
        @Query("orderByDirection") orderByDirection: String,
        @Query("status") status: String,
        @Query("page") page: Int,
        @Query("term") term: String
    ): ApiListResponse<List<StoryModel>>



    @POST("users/current/notifications/settings")
    suspend fun updateNotificationSettings(
        @Header("authorization") auth: String,
        @Body rpl: NotificationSettingsRPL
    ): ApiResponse<GenericSuccessDAM>


    /**
     * Needs no authorization header, so it can run before a token exists.
     */
    @GET("countries")
    suspend fun countries(): ApiListResponse<List<CountryDAM>>


}
