/*
 * Drives the forgot-password screen. sendResetPass emits Loading, then asks ResetPassUsecase in
 * viewModelScope to send a reset for the given email or mobile value, and maps the reply to a
 * Success or Failure action. onReduceState turns each action into a copy of the current state, so
 * fields an action does not touch keep their earlier values.
 */
package com.quarivel.khabbir.feature.login.presentation.forgot

import androidx.lifecycle.viewModelScope

import com.quarivel.khabbir.app.data.model.KhabberError
import com.quarivel.khabbir.feature.login.domain.usecase.ResetPassUsecase
import com.quarivel.khabbir.library.base.presentation.viewmodel.BaseAction
import com.quarivel.khabbir.library.base.presentation.viewmodel.BaseViewModel
import com.quarivel.khabbir.library.base.presentation.viewmodel.BaseViewState

import kotlinx.coroutines.launch

class ForgotPasswordViewModel(private val usecase: ResetPassUsecase): BaseViewModel<ForgotPasswordViewModel.ViewState, ForgotPasswordViewModel.Action>(
    ViewState()
) {

    /**
     * Success clears loading and error and stores the timer duration. Failure keeps the earlier
     * duration and stores the error. Loading changes only isLoading.
     */
    override fun onReduceState(viewAction: Action): ViewState {
        return when(viewAction) {
            is Action.Success -> state.copy(isLoading = false, isError = false, timeDuration = viewAction.timerDuration!!)
            is Action.Failure -> state.copy(isLoading = false, isError = true, error = viewAction.error)
            Action.Loading -> state.copy(isLoading = true)
        }
    }

    fun sendResetPass(emailOrMobileValue: String) {
        sendAction(Action.Loading)
        viewModelScope.launch {
            val response = usecase.executeSendResetpass(emailOrMobileValue)
            if(response.success) {
                sendAction(Action.Success(true))
            } else if(response.isTooManyRequestStatus()) {
                sendAction(Action.Success(true, response.retryTimeDuration()))
            } else {
                sendAction(Action.Failure(response.khabberError))
            }
        }
    }

    /**
     * isLoading starts true, so the state reads as loading until the first action is reduced.
     */
    data class ViewState(val isLoading: Boolean = true,
                         val isError: Boolean = false,
                         val timeDuration: Long = 0,
                         val error: KhabberError? = null): BaseViewState

    sealed class Action: BaseAction {
        class Success(val success: Boolean, val timerDuration: Long? = 0): Action()
        class Failure(val error: KhabberError): Action()
        object Loading: Action()
    }

}
