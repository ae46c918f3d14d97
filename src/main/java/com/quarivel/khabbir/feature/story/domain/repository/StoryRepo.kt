/*
 * Declares the paged story fetch, keyed by a status string, that StoryUsecase calls.
 */
package com.quarivel.khabbir.feature.story.domain.repository

import com.quarivel.khabbir.app.data.model.StoryModel
import com.quarivel.khabbir.app.data.retrofit.response.ApiListResponse

interface StoryRepo {

    suspend fun stories(status: String, page: Int) : ApiListResponse<List<StoryModel>>

}
