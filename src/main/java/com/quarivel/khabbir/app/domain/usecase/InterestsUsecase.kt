/*
 * Entry point for interests: each method forwards to InterestsRepo on Dispatchers.IO and returns
 * the repository's response unchanged, so callers may invoke it from the main thread.
 */
package com.quarivel.khabbir.app.domain.usecase

import com.quarivel.khabbir.app.data.model.InterestsCurrentDAM
import com.quarivel.khabbir.app.data.model.InterestsDAM
import com.quarivel.khabbir.app.data.model.PostInterestsDAM
import com.quarivel.khabbir.app.data.retrofit.response.ApiListResponse
import com.quarivel.khabbir.app.data.retrofit.response.ApiResponse
import com.quarivel.khabbir.app.domain.repository.InterestsRepo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class InterestsUsecase(private val repo: InterestsRepo) {

    suspend fun loadInterests(): ApiListResponse<List<InterestsDAM>> {
        // The dispatcher switch happens here, so the repository call runs on IO whatever
        // dispatcher the caller is on.
        return withContext(Dispatchers.IO) {
            repo.loadInterests()
        }
    }

    suspend fun loadCurrentInterests(): ApiListResponse<List<InterestsCurrentDAM>> {
        return withContext(Dispatchers.IO) {
            repo.loadCurrentInterests()
        }
    }

    /**
     * Posts the given id list through postInterests; the name differs from the repository method,
     * but the data passes through unaltered.
     */
    suspend fun updateInterests(interests: List<Int>): ApiResponse<PostInterestsDAM> {
        return withContext(Dispatchers.IO) {
            repo.postInterests(interests)
        }
    }
}
