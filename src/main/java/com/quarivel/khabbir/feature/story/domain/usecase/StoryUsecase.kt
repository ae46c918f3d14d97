/*
 * Turns a StatusTypes value into the repository's status key, then fetches that page of stories on
 * the IO dispatcher.
 */
package com.quarivel.khabbir.feature.story.domain.usecase

import com.quarivel.khabbir.app.data.enum_.StatusTypes
import com.quarivel.khabbir.app.data.model.StoryModel
import com.quarivel.khabbir.app.data.retrofit.response.ApiListResponse
import com.quarivel.khabbir.feature.story.domain.repository.StoryRepo
import com.quarivel.khabbir.library.base.utils.Constants
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class StoryUsecase(private val storyRepo: StoryRepo) {

    suspend fun stories(status: StatusTypes, page: Int): ApiListResponse<List<StoryModel>> {
        return withContext(Dispatchers.IO) {
            // Reverse lookup: keep the storyStatus entries whose value equals status.type and pass
            // the first key. first() throws NoSuchElementException when no entry matches.
            Constants.storyStatus.filter { it.value == status.type }.keys.first().let {
                storyRepo.stories(it, page)
            }
        }
    }
}
