/*
 * Retrofit interface that lists all interests, reads the current user's interests and posts a new
 * selection. Each call needs the caller to supply the authorization header value.
 */
package com.quarivel.khabbir.app.data.retrofit.services

import com.quarivel.khabbir.app.data.model.InterestsCurrentDAM
import com.quarivel.khabbir.app.data.model.InterestsDAM
import com.quarivel.khabbir.app.data.model.PostInterestsDAM
import com.quarivel.khabbir.app.data.retrofit.response.ApiListResponse
import com.quarivel.khabbir.app.data.retrofit.response.ApiResponse
import com.quarivel.khabbir.app.domain.model.InterestsRPL

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST

interface InterestsApiService {

    @GET("interests")
    suspend fun interests(
        @Header("authorization") auth: String
    ): ApiListResponse<List<InterestsDAM>>

    /**
     * Reads from the same path the POST below writes to, and returns InterestsCurrentDAM elements
     * rather than InterestsDAM.
     */
    @GET("users/current/interests")
    suspend fun currentInterests(
        @Header("authorization") auth: String
    ): ApiListResponse<List<InterestsCurrentDAM>>

    /**
     * Sends InterestsRPL as the JSON body and gets back a single PostInterestsDAM wrapped in
     * ApiResponse, not a list.
     */
    @POST("users/current/interests")
    suspend fun postInterests(
        @Header("authorization") auth: String,
        @Body interestsRPL: InterestsRPL
    ): ApiResponse<PostInterestsDAM>
}
