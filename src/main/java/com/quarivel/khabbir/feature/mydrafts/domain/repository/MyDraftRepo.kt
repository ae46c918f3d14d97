/*
 * Contract for loading one page of stories filtered by a status string and for deleting a story by
 * its numeric id.
 */
package com.quarivel.khabbir.feature.mydrafts.domain.repository

import com.quarivel.khabbir.app.data.model.StoryModel
import com.quarivel.khabbir.app.data.retrofit.response.ApiListResponse
import com.quarivel.khabbir.app.data.retrofit.response.ApiResponse
import com.quarivel.khabbir.feature.mydrafts.data.model.DeleteStoryDAM

interface MyDraftRepo {
    /**
     * MyDraftsUsecase always passes the status value DRAFT here.
     */
    suspend fun drafts(status: String, page: Int): ApiListResponse<List<StoryModel>>
    suspend fun deleteStory(id: Int): ApiResponse<DeleteStoryDAM>
}
