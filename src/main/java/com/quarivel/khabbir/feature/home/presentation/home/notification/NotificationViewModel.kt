/*
 * Holds the notification screen's state and fills it with messages, updates and assignments from
 * the home use case. loadNotifications launches a coroutine that calls the use case and sends
 * either a Success or a Failure action. onReduceState turns each action into a new ViewState by
 * copying the current one.
 */
package com.quarivel.khabbir.feature.home.presentation.home.notification

import androidx.lifecycle.viewModelScope
import com.quarivel.khabbir.app.data.model.KhabberError
import com.quarivel.khabbir.app.data.model.StoryModel
import com.quarivel.khabbir.feature.home.data.model.MessageDAM
import com.quarivel.khabbir.feature.home.data.model.UpdateDAM
import com.quarivel.khabbir.feature.home.domain.usecase.HomeUsecase
import com.quarivel.khabbir.library.base.presentation.viewmodel.BaseAction
import com.quarivel.khabbir.library.base.presentation.viewmodel.BaseViewModel
import com.quarivel.khabbir.library.base.presentation.viewmodel.BaseViewState
import kotlinx.coroutines.launch

class NotificationViewModel(
    private val usecase: HomeUsecase
) : BaseViewModel<NotificationViewModel.ViewState, NotificationViewModel.Action>(ViewState()) {

    /**
     * isLoading defaults to true, so the screen starts in its loading state before any result
     * arrives. Neither Success nor Loading resets error, so it keeps its last value.
     */
    data class ViewState(
        val isLoading: Boolean = true,
        val isSuccess: Boolean = false,
        val error: KhabberError? = null,
        val messages: List<MessageDAM> = listOf(),
        val updates: List<UpdateDAM> = listOf(),
        val assignments: List<StoryModel> = listOf()
    ) : BaseViewState

    sealed class Action: BaseAction {
        class Success(val messages: List<MessageDAM>, val updates: List<UpdateDAM>, val assignments: List<StoryModel>): Action()
        object Loading: Action()
        class Failure(val error: KhabberError): Action()
    }

    /**
     * Each branch copies the current state, so any field an action does not set carries over
     * unchanged.
     */
    override fun onReduceState(viewAction: Action): ViewState {
            return when (viewAction) {

                is Action.Success -> {

                    state.copy(
                        isLoading = false,
                        isSuccess = true,
                        messages = viewAction.messages,
                        updates = viewAction.updates,
                        assignments = viewAction.assignments
                    )
                }

                is Action.Loading -> state.copy(
                    isLoading = true,
                    isSuccess = false
                )

                is Action.Failure -> state.copy(
                    isLoading = false,
                    isSuccess = false,
                    error = viewAction.error
                )

            }

    }

    fun loadNotifications() {
        // The coroutine runs in viewModelScope, so it is cancelled when the ViewModel is cleared.
        viewModelScope.launch {
            val response = usecase.loadNotifications()
            if (response.success) {
                // When success is true, data is expected to be non-null; the !! throws if it is
                // null.
                sendAction(Action.Success(
                    messages = response.data!!.messages,
                    updates = response.data.updates,
                    assignments = response.data.assignments
                ))
            } else {
                // Failure leaves the three lists as they were, so earlier results stay in the
                // state alongside the error.
                sendAction(Action.Failure(
                    error = response.khabberError
                ))
            }
        }
    }

}
