/*
 * Contract for a story's chat: fetching a page of messages and posting either text or an
 * attachment, each post answered with the resulting message.
 */
package com.quarivel.khabbir.app.domain.repository

import com.quarivel.khabbir.app.data.model.MessageDAM
import com.quarivel.khabbir.app.data.retrofit.response.ApiListResponse
import com.quarivel.khabbir.app.data.retrofit.response.ApiResponse
import com.quarivel.khabbir.app.domain.model.ChatAttachmentRPL
import com.quarivel.khabbir.app.domain.model.ChatMessageRPL

interface ChatRepo {
    /**
     * page selects which slice of the story's message history is returned.
     */
    suspend fun loadMessages(storyId: Int, page: Int): ApiListResponse<List<MessageDAM>>
    suspend fun sendMessage(payload: ChatMessageRPL, storyId: Int): ApiResponse<MessageDAM>
    /**
     * The overload is chosen by payload type; ChatUsecase.postMessage picks this one when no text
     * is given.
     */
    suspend fun sendMessage(payload: ChatAttachmentRPL, storyId: Int): ApiResponse<MessageDAM>
}
