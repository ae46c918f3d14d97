/*
 * Contract for interests: the full catalogue, the ones the user currently holds, and posting a
 * chosen set.
 */
package com.quarivel.khabbir.app.domain.repository

import com.quarivel.khabbir.app.data.model.InterestsCurrentDAM
import com.quarivel.khabbir.app.data.model.InterestsDAM
import com.quarivel.khabbir.app.data.model.PostInterestsDAM
import com.quarivel.khabbir.app.data.retrofit.response.ApiListResponse
import com.quarivel.khabbir.app.data.retrofit.response.ApiResponse

interface InterestsRepo {
    suspend fun loadInterests(): ApiListResponse<List<InterestsDAM>>
    suspend fun loadCurrentInterests(): ApiListResponse<List<InterestsCurrentDAM>>
    /**
     * The list carries interest ids only, not InterestsDAM objects.
     */
    suspend fun postInterests(interests: List<Int>): ApiResponse<PostInterestsDAM>
}
