/*
 * Drives a profile picture upload or removal and exposes the result as a ViewState. Each public
 * call sends Loading, runs its usecase call in viewModelScope, then sends Success or Failure.
 * onReduceState folds each action into a copy of the current state. A successful upload stores the
 * returned fullPath in imagePath, and a successful removal sets it back to null.
 */
package com.quarivel.khabbir.feature.profile.presentation.profile

import androidx.lifecycle.viewModelScope
import com.quarivel.khabbir.app.data.model.FileAttachment
import com.quarivel.khabbir.app.data.model.KhabberError
import com.quarivel.khabbir.feature.home.domain.usecase.ProfileUsecase
import com.quarivel.khabbir.library.base.presentation.viewmodel.BaseAction
import com.quarivel.khabbir.library.base.presentation.viewmodel.BaseViewModel
import com.quarivel.khabbir.library.base.presentation.viewmodel.BaseViewState
import com.quarivel.khabbir.library.base.utils.AttachmentUtils
import kotlinx.coroutines.launch
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import java.io.File

class ProfilePicViewModel(private val usecase: ProfileUsecase) :
    BaseViewModel<ProfilePicViewModel.ViewState, ProfilePicViewModel.Action>(ViewState()) {


    /**
     * isLoading defaults to true, so a screen shows a loading state until the first Success or
     * Failure arrives.
     */
    data class ViewState(
        val isLoading: Boolean = true,
        val isSuccess: Boolean = false,
        val error: KhabberError? = null,
        val imagePath: String? = null
    ) : BaseViewState

    sealed class Action : BaseAction {
        class Success(val success: Boolean, val path: String? = null) : Action()
        object Loading : Action()
        class Failure(val error: KhabberError) : Action()
    }

    /**
     * Only the fields named in each branch change, so error survives a later Success, and
     * imagePath survives Loading and Failure; a failed upload leaves the last known path in place.
     */
    override fun onReduceState(viewAction: Action): ViewState {
        return when (viewAction) {
            is Action.Loading -> state.copy(isLoading = true, isSuccess = false)
            is Action.Success -> state.copy(
                isLoading = false,
                isSuccess = true,
                imagePath = viewAction.path
            )
            is Action.Failure -> state.copy(
                isLoading = false,
                isSuccess = false,
                error = viewAction.error
            )
        }
    }

    /**
     * The multipart part is built on the caller's thread before Loading is sent, so the file is
     * not sent until the upload request is written.
     */
    fun uploadPic(path: String) {
        val multipart = multiPartBody(path)
        sendAction(Action.Loading)
        // Coroutine that will be canceled when the ViewModel is cleared.
        viewModelScope.launch {
            val response = usecase.uploadProfilePic(multipart)
            if (response.success) {
                // The success branch expects data to be a FileAttachment, and its fullPath becomes
                // the new imagePath.
                val imagePath = (response.data as FileAttachment).fullPath
                sendAction(Action.Success(true,imagePath))
            } else sendAction(Action.Failure(response.khabberError))
        }
    }

    fun removePic() {
        sendAction(Action.Loading)
        // Coroutine that will be canceled when the ViewModel is cleared.
        viewModelScope.launch {
            val response = usecase.removeProfilePic()
            if (response.success) {
                // Passing null as the path clears imagePath in the reduced state.
                sendAction(Action.Success(true,null))
            } else sendAction(Action.Failure(response.khabberError))
        }
    }

    private fun multiPartBody(path: String): MultipartBody.Part {
        val file = File(path)
        // toMediaTypeOrNull returns null for an unparseable type, and the body then carries no
        // content type.
        val contentType = AttachmentUtils.getContentType(path).toMediaTypeOrNull()
        val fileBody = file.asRequestBody(contentType)
        // The form field is named "file" and the file name is the last path segment, for example
        // "/sdcard/a/me.jpg" gives "me.jpg".
        return MultipartBody.Part.createFormData("file", file.name, fileBody)
    }
}
