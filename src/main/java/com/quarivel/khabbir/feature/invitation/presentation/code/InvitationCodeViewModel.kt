/*
 * Verifies an invitation code through InvitationUsecase and exposes the outcome as an immutable
 * ViewState, built by reducing Loading, Success and Failure actions. verifyInvitationCode sends
 * Loading at once, then sends Success or Failure asynchronously depending on the response.
 */
package com.quarivel.khabbir.feature.invitation.presentation.code

import androidx.lifecycle.viewModelScope
import com.quarivel.khabbir.app.data.model.KhabberError
import com.quarivel.khabbir.feature.invitation.domain.usecase.InvitationUsecase
import com.quarivel.khabbir.library.base.presentation.viewmodel.BaseAction
import com.quarivel.khabbir.library.base.presentation.viewmodel.BaseViewModel
import com.quarivel.khabbir.library.base.presentation.viewmodel.BaseViewState
import kotlinx.coroutines.launch

class InvitationCodeViewModel(val usecase: InvitationUsecase) :
    BaseViewModel<InvitationCodeViewModel.ViewState, InvitationCodeViewModel.Action>(
        ViewState()
    ) {

    /**
     * Each branch copies the current state, so fields an action doesn't set carry over. After
     * Failure(e), a later Loading yields isLoading true and isSuccess false with error still e.
     * Failure also keeps any earlier invitationCode.
     */
    override fun onReduceState(viewAction: Action): ViewState = when (viewAction) {
        is Action.Success -> state.copy(
            isLoading = false,
            isSuccess = true,
            invitationCode = viewAction.invitationCode
        )
        is Action.Failure -> state.copy(
            isLoading = false,
            isSuccess = false,
            error = viewAction.error
        )
        is Action.Loading -> state.copy(
            isLoading = true,
            isSuccess = false
        )
    }

    fun verifyInvitationCode(invitationCode: String) {
        sendAction(Action.Loading)
        // Runs in viewModelScope, so the request is cancelled if the view model is cleared before
        // it returns.
        viewModelScope.launch {
            val response = usecase.verifyInvitation(invitationCode)
            if (response.success) {
                sendAction(Action.Success(true, invitationCode))
            } else {
                sendAction(Action.Failure(response.khabberError))
            }
        }
    }

    sealed class Action : BaseAction {
        object Loading : Action()

        class Success(val success: Boolean, val invitationCode: String?) : Action()

        class Failure(val error: KhabberError) : Action()
    }

    data class ViewState(
        val isLoading: Boolean = true,
        val isSuccess: Boolean = false,
        val invitationCode: String? = null,
        val error: KhabberError? = null
    ) : BaseViewState
}
