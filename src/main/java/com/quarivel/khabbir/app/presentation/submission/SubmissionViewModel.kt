/*
 * Drives the report submission screen: each public method sends actions that onReduceState folds
 * into a new ViewState. submitReport sends Loading first, then picks a path from the report
 * status. Reports past the draft stage are updated in one call. Any other report is first saved as
 * a draft and then moved to "SUBMITTED" in a second call. navigateSubmitSuccess carries a separate
 * code for each success path. updateNotificationById and newMessage use the same usecase, and only
 * their failures and loaded messages reach the state.
 */
package com.quarivel.khabbir.app.presentation.submission

import androidx.lifecycle.viewModelScope
import com.quarivel.khabbir.app.data.model.KhabberError
import com.quarivel.khabbir.app.data.model.MessageDAM
import com.quarivel.khabbir.app.domain.usecase.CommonUsecase
import com.quarivel.khabbir.library.base.presentation.viewmodel.BaseAction
import com.quarivel.khabbir.library.base.presentation.viewmodel.BaseViewModel
import com.quarivel.khabbir.library.base.presentation.viewmodel.BaseViewState
import com.quarivel.khabbir.library.base.utils.SingleLiveEvent
import kotlinx.coroutines.launch

class SubmissionViewModel(val usecase: CommonUsecase) :
    BaseViewModel<SubmissionViewModel.ViewState, SubmissionViewModel.Action>(ViewState()) {

    /**
     * Each action maps to exactly one state change in onReduceState, and each change is made with
     * copy, so the fields an action does not name keep their earlier values.
     */
    sealed class Action : BaseAction {
        object Loading : Action()
        class Failure(val error: KhabberError) : Action()
        class StorySuccess(val success: Boolean) : Action()
        class LoadSuccess(val success: Boolean) : Action()
        class NewMessage(val message: MessageDAM?) : Action()
    }

    /**
     * Set to 2 after an in-place update and to 1 after a draft is saved and then submitted. It is
     * set right after StorySuccess, so the state already shows success when the code arrives.
     */
    val navigateSubmitSuccess = SingleLiveEvent<Int>()

    /**
     * No action sets error back to null, so a failure's error stays in the state through later
     * Loading, success and message actions. Failure resets isSuccess but leaves newMessage as it
     * was.
     */
    override fun onReduceState(viewAction: Action): ViewState = when (viewAction) {
        is Action.Loading -> state.copy(isLoading = true)
        is Action.StorySuccess -> state.copy(isLoading = false, isSuccess = true)
        is Action.Failure -> state.copy(
            isLoading = false,
            isSuccess = false,
            error = viewAction.error
        )
        is Action.LoadSuccess -> state.copy(isLoading = false, isSuccess = false)
        is Action.NewMessage -> state.copy(
            isLoading = false,
            isSuccess = true,
            newMessage = viewAction.message
        )
    }

    /**
     * isLoading starts as true, so the screen counts as loading until the first action other than
     * Loading is reduced.
     */
    data class ViewState(
        val isLoading: Boolean = true,
        val isSuccess: Boolean = false,
        val newMessage: MessageDAM? = null,
        val error: KhabberError? = null
    ) : BaseViewState

    /**
     * In the update branch id must be non-null, because the !! throws inside the coroutine if it
     * is null. parentId is used only when a new draft is created.
     */
    fun submitReport(
        id: Int?,
        title: String,
        details: String?,
        tags: List<String>,
        countryId: Int?,
        locationLink: String?,
        attachments: List<Int>,
        urls: List<String>,
        status: String,
        parentId: Int? = null
    ) {
        // Sent before the coroutine starts, so the loading state is set before any network call
        // runs.
        sendAction(Action.Loading)

        viewModelScope.launch {
            // Reports already past the draft stage are updated in place
            if (status == "FOR_REVIEW_SE" || status == "SUBMITTED" || status == "IN_PROGRESS" || status == "ASSIGNED") {

                val response = usecase.updateReport(
                    id!!,
                    title,
                    details,
                    tags,
                    countryId,
                    locationLink,
                    attachments,
                    urls,
                    false
                )
                if (response.success) {


                    sendAction(Action.StorySuccess(true))
                    navigateSubmitSuccess.value = 2
                } else {
                    sendAction(Action.Failure(response.khabberError))
                }
            } else {
                // With no id, the report is created as a draft (under parentId when it answers a
                // request). With an id, the existing draft is updated instead.
                val responseDraft = if (id == null) {
                    usecase.saveToDraft(
                        title,
                        details,
                        tags,
                        countryId,
                        locationLink,
                        parentId,
                        attachments,
                        urls,
                    )
                } else {
                    // Passes null in the parentId slot, so an existing draft's parent is never set
                    // from here.
                    usecase.updateDraft(
                        id,
                        title,
                        details,
                        tags,
                        countryId,
                        locationLink,
                        null,
                        attachments,
                        urls,
                    )
                }

                if (responseDraft.success) {
                    // Runs only after the draft save succeeded, so a failure here leaves the
                    // edited content saved but the status unchanged. A new story is submitted
                    // under the id its save gave it.
                    val responseStatus = usecase.updateStatus(id ?: responseDraft.data!!.id, "SUBMITTED")
                    if (responseStatus.success) {
                        sendAction(Action.StorySuccess(true))
                        navigateSubmitSuccess.value = 1

                    } else {
                        sendAction(Action.Failure(responseStatus.khabberError))
                    }
                } else {
                    sendAction(Action.Failure(responseDraft.khabberError))
                }
            }
        }


    }


    /**
     * No Loading is sent and a success sends no action, so only a failure changes the state here.
     */
    fun updateNotificationById(id: Int) {

        viewModelScope.launch {
            val response = usecase.updateNotificationById(id)
            if (response.success) {
            } else {
                sendAction(Action.Failure(response.khabberError))
            }
        }
    }

    /**
     * On success the state gets isSuccess true and the new message, even though no Loading was
     * sent first.
     */
    fun newMessage(id: Int) {
        viewModelScope.launch {
            val response = usecase.newMessage(id)
            if (response.success) {
                // A null data passes through as a null message.
                sendAction(Action.NewMessage(response.data))

            } else {
                sendAction(Action.Failure(response.khabberError))
            }
        }
    }

}
