/*
 * Moves each repository call onto the IO dispatcher with withContext and suspends until the result
 * comes back. Callers therefore wait for the network or disk work without running it on their own
 * dispatcher.
 */
package com.quarivel.khabbir.feature.mydrafts.domain.usecase

import com.quarivel.khabbir.app.data.model.StoryModel
import com.quarivel.khabbir.app.data.retrofit.response.ApiListResponse
import com.quarivel.khabbir.app.data.retrofit.response.ApiResponse
import com.quarivel.khabbir.feature.mydrafts.data.model.DeleteStoryDAM
import com.quarivel.khabbir.feature.mydrafts.domain.repository.MyDraftRepo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class MyDraftsUsecase(private val draftsRepo: MyDraftRepo) {

    suspend fun drafts(page: Int): ApiListResponse<List<StoryModel>> {
        return withContext(Dispatchers.IO){
            // Only the page varies here, so page 2 becomes drafts("DRAFT", 2).
            draftsRepo.drafts("DRAFT", page)
        }
    }

    suspend fun deleteStory(id: Int): ApiResponse<DeleteStoryDAM> {
        return withContext(Dispatchers.IO){
            draftsRepo.deleteStory(id)
        }
    }
}
