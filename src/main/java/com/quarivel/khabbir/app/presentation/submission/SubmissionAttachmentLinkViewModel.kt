/*
 * Keeps a list of link URLs and accepts only links to a few file-sharing hosts. The links live in
 * a lazily created LiveData list. swapLinks, addURL and removeURL change that list and then send a
 * LinksSuccess action, which onReduceState copies into the view state. The list must exist before
 * removeURL is called, so swapLinks or addURL has to run first.
 */
package com.quarivel.khabbir.app.presentation.submission

import android.webkit.URLUtil
import androidx.lifecycle.MutableLiveData
import com.quarivel.khabbir.library.base.presentation.viewmodel.BaseAction
import com.quarivel.khabbir.library.base.presentation.viewmodel.BaseViewModel
import com.quarivel.khabbir.library.base.presentation.viewmodel.BaseViewState

class SubmissionAttachmentLinkViewModel :
    BaseViewModel<SubmissionAttachmentLinkViewModel.ViewState, SubmissionAttachmentLinkViewModel.Action>(
        ViewState()
    ) {

    /**
     * The value stays null until swapLinks or addURL first runs; links() reports an empty list in
     * that case.
     */
    private val urls by lazy { MutableLiveData<ArrayList<String>>() }

    data class ViewState(val links: List<String> = emptyList()) : BaseViewState

    sealed class Action : BaseAction {
        class LinksSuccess(val links: List<String>) : Action()
    }

    override fun onReduceState(viewAction: Action): ViewState {
        return when (viewAction) {
            is Action.LinksSuccess -> state.copy(links = viewAction.links)
        }
    }

    fun swapLinks(savedLinks: List<String>) {
        if (urls.value == null) urls.value = arrayListOf()
        // Copies savedLinks, so later addURL or removeURL calls change this copy rather than the
        // caller's list.
        urls.value = ArrayList(savedLinks)
        sendAction(Action.LinksSuccess(urls.value!!))
    }

    fun links(): List<String> {
        return urls.value ?: emptyList()
    }

    fun addURL(url: String) {
        if (urls.value == null) urls.value = arrayListOf()
        urls.value!!.add(url)
        sendAction(Action.LinksSuccess(urls.value!!))
    }

    fun removeURL(position: Int) {
        urls.value!!.removeAt(position)
        sendAction(Action.LinksSuccess(urls.value!!))
    }

    fun isValidUrl(url: String): Boolean {
        return URLUtil.isValidUrl(url) && (isDropbox(url) || isGoogle(url) || isWeTransfer(url))
    }

    private fun isDropbox(url: String): Boolean {
        return url.contains(KEY_DROPBOX, true) ||
                url.contains(KEY_DROPBOX_USER_CONTENT, true) ||
                url.contains(KEY_DROPBOX_DB, true)
    }

    private fun isGoogle(url: String): Boolean {
        return url.contains(KEY_GOOGLE_DRIVE, true)
    }

    private fun isWeTransfer(url: String): Boolean {
        return url.contains(KEY_WETRANSFER, true) ||
                url.contains(KEY_WETRANSFER_SHORT, true)
    }

    companion object {
        private const val KEY_DROPBOX = "https://www.dropbox.com/s/"
        private const val KEY_DROPBOX_USER_CONTENT = "https://dl.dropboxusercontent.com/s/"
        private const val KEY_DROPBOX_DB = "https://db.tt/s/"
        private const val KEY_WETRANSFER = "https://wetransfer.com/downloads/"
        private const val KEY_WETRANSFER_SHORT = "https://we.tl/"
        private const val KEY_GOOGLE_DRIVE = "drive.google.com"
    }
}
