/*
 * Runs an invitation request for an email and exposes its progress as a ViewState.
 * requestInvitation posts Loading, then calls the use case in viewModelScope and posts Success or
 * Failure depending on response.success. onReduceState is the reducer hook that turns each Action
 * into a new state copied from the current one.
 */
package com.quarivel.khabbir.feature.invitation.presentation.request

import androidx.lifecycle.viewModelScope
import com.quarivel.khabbir.app.data.model.KhabberError
import com.quarivel.khabbir.feature.invitation.domain.usecase.InvitationUsecase
import com.quarivel.khabbir.library.base.presentation.viewmodel.BaseAction
import com.quarivel.khabbir.library.base.presentation.viewmodel.BaseViewModel
import com.quarivel.khabbir.library.base.presentation.viewmodel.BaseViewState
import kotlinx.coroutines.launch

class InvitationRequestViewModel(val usecase: InvitationUsecase) :
    BaseViewModel<InvitationRequestViewModel.ViewState, InvitationRequestViewModel.Action>(ViewState()) {
    /**
     * The error field changes only on Failure. Success and Loading keep whatever error the current
     * state already holds.
     */
    override fun onReduceState(viewAction: Action): ViewState {
        return when (viewAction) {
            is Action.Success -> {
                state.copy(isLoading = false, isSuccess = true)
            }
            is Action.Failure -> {
                state.copy(isLoading = false, isSuccess = false, error = viewAction.error)
            }
            is Action.Loading -> {
                state.copy(isLoading = true, isSuccess = false)
            }
        }
    }

    /**
     * Loading is sent before the coroutine starts, so the state shows loading before the network
     * call suspends.
     */
    fun requestInvitation(email: String) {
        sendAction(Action.Loading)
        viewModelScope.launch {
            val response = usecase.requestinvite(email)
            // On this path, Success is always built with true.
            if (response.success) sendAction(Action.Success(true)) else sendAction(Action.Failure(response.khabberError))
        }
    }

    /**
     * Before any request runs, the initial state already reports isLoading = true.
     */
    data class ViewState(
        val isLoading: Boolean = true, val isSuccess: Boolean = false, val error: KhabberError? = null
    ) : BaseViewState

    sealed class Action : BaseAction {
        class Success(val success: Boolean) : Action()
        object Loading : Action()
        class Failure(val error: KhabberError) : Action()
    }
}
