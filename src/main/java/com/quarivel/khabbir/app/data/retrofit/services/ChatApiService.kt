/*
 * Retrofit turns each method into a suspending HTTP call on a story's messages. The path id picks
 * the story, and every call sends the authorization header value exactly as the caller passes it.
 */
package com.quarivel.khabbir.app.data.retrofit.services

import com.quarivel.khabbir.app.data.model.MessageDAM
import com.quarivel.khabbir.app.data.retrofit.response.ApiListResponse
import com.quarivel.khabbir.app.data.retrofit.response.ApiResponse
import com.quarivel.khabbir.app.domain.model.ChatAttachmentRPL
import com.quarivel.khabbir.app.domain.model.ChatMessageRPL

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface ChatApiService {

    /**
     * Fetches one page of the story's messages. The page number goes into the query string as
     * given.
     */
    @GET("stories/{id}/messages")
    suspend fun listChats(
        @Header("authorization") auth: String,
        @Path("id") id:Int,
        @Query("page") page: Int
    ): ApiListResponse<List<MessageDAM>>

    /**
     * Both postChat overloads hit the same endpoint and differ only in body type, so the
     * argument's static type decides which JSON body the converter serializes.
     */
    @POST("stories/{id}/messages")
    suspend fun postChat(
        @Header("authorization") auth: String,
        @Path("id") id:Int,
        @Body chatMessageRPL: ChatAttachmentRPL
    ): ApiResponse<MessageDAM>

    @POST("stories/{id}/messages")
    suspend fun postChat(
        @Header("authorization") auth: String,
        @Path("id") id:Int,
        @Body chatMessageRPL: ChatMessageRPL
    ): ApiResponse<MessageDAM>
}
