/*
 * Tracks attachments as a list of items that move between loading, failed and success states, each
 * found by its trackingId. addItemLoading appends a loading item. The update methods look that
 * item up, replace it in place with the converted item, and send a Changed action with the new
 * status, item and index, which onReduceState copies into the view state. Because the list is
 * edited in place rather than reassigned, observers of attachments itself are not notified, and
 * the view state is what signals each change. deleteAttachment and addItemLoading change the list
 * without sending any action.
 */
package com.quarivel.khabbir.app.presentation.submission

import androidx.lifecycle.MutableLiveData
import com.quarivel.khabbir.app.data.model.FileAttachment
import com.quarivel.khabbir.app.presentation.recyclerview.AttachmentFailedItem
import com.quarivel.khabbir.app.presentation.recyclerview.AttachmentItem
import com.quarivel.khabbir.app.presentation.recyclerview.AttachmentLoadingItem
import com.quarivel.khabbir.app.presentation.recyclerview.MediaAdapterUtils
import com.quarivel.khabbir.app.presentation.recyclerview.toFailedItem
import com.quarivel.khabbir.app.presentation.recyclerview.toLoadingItem
import com.quarivel.khabbir.app.presentation.recyclerview.toSuccessItem
import com.quarivel.khabbir.library.base.model.BaseAttachmentItem
import com.quarivel.khabbir.library.base.model.UploadStatus
import com.quarivel.khabbir.library.base.presentation.viewmodel.BaseAction
import com.quarivel.khabbir.library.base.presentation.viewmodel.BaseViewModel
import com.quarivel.khabbir.library.base.presentation.viewmodel.BaseViewState
import timber.log.Timber

class SubmissionAttachmentUploadViewModel :
    BaseViewModel<SubmissionAttachmentUploadViewModel.ViewState, SubmissionAttachmentUploadViewModel.Action>(
        ViewState()
    ) {

    val attachments by lazy {
        MutableLiveData<ArrayList<BaseAttachmentItem>>().apply {
            value = arrayListOf()
        }
    }

    val requestAttachements by lazy { MutableLiveData<ArrayList<BaseAttachmentItem>>() }

    /**
     * The defaults mean no change has happened yet: status FAILURE, position -1 and no item. A
     * Deleted action keeps the previous item.
     */
    data class ViewState(
        val status: Int = UploadStatus.FAILURE.value,
        val position: Int? = -1,
        val item: BaseAttachmentItem? = null
    ) : BaseViewState

    sealed class Action : BaseAction {
        class Changed(
            val status: Int, val item: BaseAttachmentItem? = null, val position: Int? = -1
        ) : Action()

        class Deleted(
            val status: Int, val position: Int? = -1
        ) : Action()
    }


    override fun onReduceState(viewAction: Action): ViewState {
        return when (viewAction) {
            is Action.Changed -> state.copy(
                status = viewAction.status,
                item = viewAction.item,
                position = viewAction.position
            )
            is Action.Deleted -> state.copy(
                status = viewAction.status,
                position = viewAction.position
            )
        }
    }

    /**
     * Removes the first item with this trackingId, or nothing if none matches; no action is sent.
     */
    fun deleteAttachment(trackingId: Int) {
        val index = attachments.value?.indexOfFirst { item ->
            item.trackingId == trackingId
        }
        if (index == -1) return
        attachments.value?.removeAt(index!!)
    }

    /**
     * Only AttachmentItem entries are kept, so loading and failed items are left out; for
     * [loading, success with attachment id 12] this gives [12].
     */
    fun attachmentIDs(): List<Int> {
        return attachments.value?.filterIsInstance<AttachmentItem>()
            ?.map { item -> item.attachment.id } ?: emptyList()
    }

    /**
     * Returns the new item so the caller can later pass its trackingId to the update methods.
     */
    fun addItemLoading(path: String): AttachmentLoadingItem {
        val newItemLoading = MediaAdapterUtils.createMediaItemLoading(path)
        attachments.value?.let {
            it.add(newItemLoading)
        }
        Timber.i("STATE progress ti" + newItemLoading.trackingId)
        return newItemLoading
    }

    fun updateItemFailureToLoading(id: Int) {
        val index = attachments.value?.indexOfFirst { item ->
            item.trackingId == id
        }
        if (index == -1) return
        // The matched item must be an AttachmentFailedItem; any other type makes this cast throw.
        val oldItem: AttachmentFailedItem =
            attachments.value?.get(index!!) as AttachmentFailedItem
        val new = oldItem.toLoadingItem()
        attachments.value?.set(index!!, new)

        sendAction(Action.Changed(UploadStatus.LOADING.value, new, index))
    }


    fun updateItemLoadingFailure(id: Int) {
        val index = attachments.value?.indexOfFirst { item ->
            item.trackingId == id
        }
        if (index == -1) return

        val oldItem = attachments.value?.get(index!!)
        // Items that are not in the loading state are left untouched and no action is sent.
        if (oldItem is AttachmentLoadingItem) {
            val new = oldItem.toFailedItem()
            attachments.value?.set(index!!, new)

            sendAction(Action.Changed(UploadStatus.FAILURE.value, new, index))
        }
    }

    /**
     * Example: with [loading(trackingId 5), failed(7)], a call with id 5 replaces index 0 by a
     * success item built from fileAttachment and sends Changed(SUCCESS, item, 0).
     */
    fun updateItemLoadingSuccess(fileAttachment: FileAttachment, id: Int) {
        val index = attachments.value?.indexOfFirst { item ->
            item.trackingId == id
        }
        if (index == -1) return

        val oldItem = attachments.value?.get(index!!)
        if (oldItem is AttachmentLoadingItem) {
            val new = oldItem.toSuccessItem(fileAttachment)
            attachments.value?.set(index!!, new)

            sendAction(Action.Changed(UploadStatus.SUCCESS.value, new, index))
        }
    }
}
