/*
 * Declares the suspend calls the home feature uses to fetch paged stories, one story by id, and
 * notification data, each wrapped in an API response type.
 */
package com.quarivel.khabbir.feature.home.domain.repository

import com.quarivel.khabbir.app.data.model.StoryModel
import com.quarivel.khabbir.app.data.retrofit.response.ApiListResponse
import com.quarivel.khabbir.app.data.retrofit.response.ApiResponse
import com.quarivel.khabbir.feature.home.data.model.NotificationDAM

interface HomeRepo {
    /**
     * HomeUsecase always passes status SUBMITTED and an empty term.
     */
    suspend fun stories(status: String, page: Int, term: String): ApiListResponse<List<StoryModel>>
    suspend fun storyById(id: Int): ApiResponse<StoryModel>
    suspend fun loadNotification(): ApiResponse<NotificationDAM>
}
