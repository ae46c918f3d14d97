/*
 * Wraps ChatRepo so that loading and sending chat messages run on Dispatchers.IO. It also turns a
 * text-or-attachment choice into the matching request payload.
 */
package com.quarivel.khabbir.app.domain.usecase

import com.quarivel.khabbir.app.data.model.MessageDAM
import com.quarivel.khabbir.app.data.retrofit.response.ApiListResponse
import com.quarivel.khabbir.app.data.retrofit.response.ApiResponse
import com.quarivel.khabbir.app.domain.model.ChatAttachmentRPL
import com.quarivel.khabbir.app.domain.model.ChatMessageRPL
import com.quarivel.khabbir.app.domain.repository.ChatRepo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ChatUsecase(private val repo: ChatRepo) {

    suspend fun loadChats(storyId: Int, page: Int): ApiListResponse<List<MessageDAM>> {
        // withContext runs the repository call on the IO pool and suspends the caller until it
        // returns.
        return withContext(Dispatchers.IO) {
            repo.loadMessages(storyId, page)
        }
    }

    /**
     * Text takes priority: a non-null message is sent as ChatMessageRPL and attachementId is
     * ignored. Otherwise attachementId must be non-null, or the !! throws NullPointerException.
     */
    suspend fun postMessage(storyId: Int, message: String?, attachementId: Int?): ApiResponse<MessageDAM> {
        return withContext(Dispatchers.IO) {
            if (message != null) {
                repo.sendMessage(ChatMessageRPL(message), storyId)
            } else {
                repo.sendMessage(ChatAttachmentRPL(attachementId!!), storyId)
            }
        }
    }

}
