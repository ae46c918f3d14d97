/*
 * Calls for the current user's draft stories: listing them one page at a time and deleting one by
 * id. Each method takes the authorization header value as an argument, so callers must supply it
 * on every call.
 */
package com.quarivel.khabbir.feature.login.data.retrofit.service

import com.quarivel.khabbir.app.data.model.StoryModel
import com.quarivel.khabbir.app.data.retrofit.response.ApiListResponse
import com.quarivel.khabbir.app.data.retrofit.response.ApiResponse
import com.quarivel.khabbir.feature.mydrafts.data.model.DeleteStoryDAM
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Path
import retrofit2.http.Query

interface MyDraftsApiService {
    /**
     * The id replaces {id} in the path, so an id of 42 targets stories/42.
     */
    @DELETE("stories/{id}")
    suspend fun deleteStory(
        @Header("authorization")
        auth: String,
        @Path("id")
        id: Int
    ): ApiResponse<DeleteStoryDAM>

    @GET("users/current/stories")
    suspend fun stories(
        @Header("authorization")
        auth: String,
        @Query("orderByDirection")
        orderByDirection: String,
        @Query("status")
        status: String,
        @Query("page")
        page: Int
    ): ApiListResponse<List<StoryModel>>
}
