/*
 * A single authenticated GET that lists the current user's stories one page at a time, using the
 * same path, header and query parameters as MyDraftsApiService.stories.
 */
package com.quarivel.khabbir.feature.login.data.retrofit.service

import com.quarivel.khabbir.app.data.model.StoryModel
import com.quarivel.khabbir.app.data.retrofit.response.ApiListResponse
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Query

interface StoryApiService {
    /**
     * The status and orderByDirection values are sent as plain query strings, exactly as the
     * caller passes them.
     */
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
