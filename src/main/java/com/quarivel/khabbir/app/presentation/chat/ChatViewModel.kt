/*
 * Drives a chat screen for one story: loadMessages and postMessage call ChatUsecase in
 * viewModelScope, and each result becomes an Action that onReduceState folds into a copied
 * ViewState. After a result, at most one of the two success flags is true, so observers can tell
 * which request finished. The trackingId passed to postMessage comes back in the state on success
 * or failure.
 */
package com.quarivel.khabbir.app.presentation.chat

import androidx.lifecycle.viewModelScope
import com.quarivel.khabbir.app.data.model.KhabberError
import com.quarivel.khabbir.app.data.model.MessageDAM
import com.quarivel.khabbir.app.domain.usecase.ChatUsecase
import com.quarivel.khabbir.library.base.presentation.viewmodel.BaseAction
import com.quarivel.khabbir.library.base.presentation.viewmodel.BaseViewModel
import com.quarivel.khabbir.library.base.presentation.viewmodel.BaseViewState
import kotlinx.coroutines.launch

class ChatViewModel(val usecase: ChatUsecase) :
    BaseViewModel<ChatViewModel.ViewState, ChatViewModel.Action>(ViewState()) {
    /**
     * Each branch copies the current state and changes only the fields it lists, so messages
     * survive a Failure or any post result.
     */
    override fun onReduceState(viewAction: Action) = when (viewAction) {
        is Action.LoadSuccess -> state.copy(
            isLoading = false,
            messages = viewAction.messages,
            isPostMessageSuccess = false,
            isLoadMessagesSuccess = true,
            total = viewAction.total,
            isInitial = viewAction.isInitial
        )
        is Action.PostSuccess -> state.copy(
            isLoading = false,
            isLoadMessagesSuccess = false,
            isPostMessageSuccess = true,
            trackingId = viewAction.trackingId,
            message = viewAction.message
        )
        is Action.Failure -> state.copy(
            isLoading = false,
            error = viewAction.error,
            isPostMessageSuccess = false,
            isLoadMessagesSuccess = false
        )
        is Action.PostFailure -> state.copy(
            isLoading = false,
            trackingId = viewAction.trackingId,
            error = null,
            isPostMessageSuccess = false,
            isLoadMessagesSuccess = false
        )
        // Only isLoading changes; the success flags from the last result stay as they were.
        Action.Loading -> state.copy(isLoading = true)
    }

    fun loadMessages(
        storyId: Int,
        page: Int,
        initial: Boolean = true
    ) {
        // Only an initial load raises isLoading; later pages fetch silently and pass initial on as
        // isInitial.
        if(initial)
        sendAction(Action.Loading)
        viewModelScope.launch {
            val response = usecase.loadChats(storyId, page)
            if (response.success)
                sendAction(
                    Action.LoadSuccess(
                        true,
                        response.data!!,
                        response.totalCount,
                        initial
                    )
                )
            else sendAction(Action.Failure(response.khabberError))
        }
    }

    fun postMessage(
        message: String?,
        attachementId: Int?,
        storyId: Int,
        trackingId: Int
    ) {
        // No Loading action is sent, so isLoading stays unchanged while a message posts.
        viewModelScope.launch {
            val response = usecase.postMessage(storyId, message, attachementId)
            if (response.success)
                sendAction(Action.PostSuccess(true, response.data!!, trackingId))
            else sendAction(Action.PostFailure(trackingId))
        }
    }

    /**
     * isLoading starts true, so the screen reads as loading until the first result arrives.
     */
    data class ViewState(
        val isLoading: Boolean = true,
        val isPostMessageSuccess: Boolean = false,
        val isLoadMessagesSuccess: Boolean = false,
        val messages: List<MessageDAM> = arrayListOf(),
        val total: Int = 0,
        val trackingId: Int? = null,
        val isInitial: Boolean = false,
        val message: MessageDAM? = null,
        val error: KhabberError? = null
    ) : BaseViewState


    sealed class Action : BaseAction {
        class PostSuccess(
            val success: Boolean,
            val message: MessageDAM,
            val trackingId: Int?
        ) :
            Action()

        class LoadSuccess(
            val success: Boolean,
            val messages: List<MessageDAM>,
            val total: Int,
            val isInitial: Boolean
        ) :
            Action()

        object Loading : Action()
        class Failure(val error: KhabberError) : Action()
        class PostFailure(val trackingId: Int?) : Action()
    }
}
