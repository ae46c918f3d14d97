/*
 * Forwards home requests to HomeRepo inside withContext(Dispatchers.IO), so the network calls run
 * off the caller's thread while the caller suspends until the result returns. Only the story
 * listing adds fixed arguments.
 */
package com.quarivel.khabbir.feature.home.domain.usecase

import com.quarivel.khabbir.app.data.model.StoryModel
import com.quarivel.khabbir.app.data.retrofit.response.ApiListResponse
import com.quarivel.khabbir.app.data.retrofit.response.ApiResponse
import com.quarivel.khabbir.feature.home.data.model.NotificationDAM
import com.quarivel.khabbir.feature.home.domain.repository.HomeRepo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class HomeUsecase(private val homeRepo: HomeRepo) {

    suspend fun stories(page: Int): ApiListResponse<List<StoryModel>> {
        return withContext(Dispatchers.IO) {
            // Status is fixed to SUBMITTED and the term to empty, so callers choose only the page.
            homeRepo.stories("SUBMITTED", page, "")
        }
    }

    suspend fun storyById(id: Int): ApiResponse<StoryModel> {
        return withContext(Dispatchers.IO) {
            homeRepo.storyById(id)
        }
    }

    suspend fun loadNotifications(): ApiResponse<NotificationDAM> {
        return withContext(Dispatchers.IO) {
            homeRepo.loadNotification()
        }
    }
}
