/*
 * Uploads one attachment and exposes the outcome as a ViewState. uploadAttachment sends Loading,
 * runs the use case in viewModelScope, and then sends either UploadSuccess with an AttachmentItem
 * or Failure with the error. onReduceState builds each next state by copying the current one.
 */
package com.quarivel.khabbir.app.presentation.chat

import androidx.lifecycle.viewModelScope

import com.quarivel.khabbir.app.data.model.KhabberError
import com.quarivel.khabbir.app.domain.usecase.CommonUsecase
import com.quarivel.khabbir.app.presentation.recyclerview.AttachmentItem
import com.quarivel.khabbir.library.base.presentation.viewmodel.BaseAction
import com.quarivel.khabbir.library.base.presentation.viewmodel.BaseViewModel
import com.quarivel.khabbir.library.base.presentation.viewmodel.BaseViewState
import com.quarivel.khabbir.library.base.utils.AttachmentUtils

import kotlinx.coroutines.launch

class ChatUploadViewModel(private val usecase: CommonUsecase) : BaseViewModel<ChatUploadViewModel.ViewState, ChatUploadViewModel.Action>(ViewState()) {
    fun uploadAttachment(path:String) {
        sendAction(Action.Loading)
        viewModelScope.launch {
            val response = usecase.uploadAttachment(path)
            if(response.success){
                // A successful response must carry its FileAttachment; a null one throws here.
                val attachment = response.data!!
                // The content type comes from the local path, not from the attachment the server
                // returned.
                val contentType = AttachmentUtils.getContentType(path)
                val item = AttachmentItem(attachment, path, contentType)
                sendAction(Action.UploadSuccess(true, item))
            } else {
                sendAction(Action.Failure(response.khabberError))
            }
        }
    }

    /**
     * Loading sets only isLoading and keeps the previous item and error. Success and failure both
     * clear isLoading; a failure keeps any earlier attachmentItem, and a success keeps any earlier
     * error.
     */
    override fun onReduceState(viewAction: Action): ViewState {
        return when (viewAction) {
            is Action.UploadSuccess -> {
                state.copy(isLoading = false, isSuccess = true, attachmentItem = viewAction.attachmentItem)
            }
            is Action.Failure -> {
                state.copy(isLoading = false, isSuccess = false, error = viewAction.error)
            }
            is Action.Loading -> {
                state.copy(isLoading = true)
            }
        }
    }

    /**
     * isLoading defaults to true, so the initial state reads as loading before any upload has been
     * sent.
     */
    data class ViewState(val isLoading:Boolean = true,
                         var isSuccess:Boolean = false,
                         val attachmentItem:AttachmentItem? = null,
                         val error:KhabberError? = null) : BaseViewState
    sealed class Action : BaseAction{
        class UploadSuccess(val success:Boolean, val attachmentItem: AttachmentItem):Action()
        object Loading:Action()
        class Failure(val error:KhabberError): Action()
    }
}
