/*
 * Declares the Retrofit endpoints for the home feature: a paged, filtered list of stories, a
 * single story by id, and the current user's story notifications. Each call is a suspend function,
 * so it must run inside a coroutine, and each call takes the authorization header value from its
 * caller.
 */
package com.quarivel.khabbir.feature.home.data.retrofit.service

import com.quarivel.khabbir.app.data.model.StoryModel
import com.quarivel.khabbir.app.data.retrofit.response.ApiListResponse
import com.quarivel.khabbir.app.data.retrofit.response.ApiResponse
import com.quarivel.khabbir.feature.home.data.model.NotificationDAM
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Path
import retrofit2.http.Query

interface HomeApiService {

    @GET("stories")
    suspend fun stories(
        @Header("authorization") auth: String,
        @Query("orderByDirection") orderByDirection: String,
        @Query("status") status: String,
        @Query("page") page: Int,
        @Query("term") term: String?
    ): ApiListResponse<List<StoryModel>>


    @GET("stories/{id}")
    suspend fun storyById(
        @Header("authorization") auth: String,
        @Path("id") id: Int
    ): ApiResponse<StoryModel>




    @GET("users/current/stories/notifications")
    suspend fun loadNotifications(@Header("authorization") auth: String): ApiResponse<NotificationDAM>



}
