/*
 * Runs a password reset and turns its progress into view state. resetPassword sends Loading, calls
 * the use case inside viewModelScope, then sends Success or Failure with the returned error.
 * onReduceState maps each Action to a copy of the current state.
 */
package com.quarivel.khabbir.feature.login.presentation.reset

import androidx.lifecycle.viewModelScope

import com.quarivel.khabbir.app.data.model.KhabberError
import com.quarivel.khabbir.feature.login.domain.usecase.ResetPassUsecase
import com.quarivel.khabbir.library.base.presentation.viewmodel.BaseAction
import com.quarivel.khabbir.library.base.presentation.viewmodel.BaseViewModel
import com.quarivel.khabbir.library.base.presentation.viewmodel.BaseViewState

import kotlinx.coroutines.launch

class ResetPassViewModel(private val usecase: ResetPassUsecase) :
    BaseViewModel<ResetPassViewModel.ViewState, ResetPassViewModel.Action>(ViewState()) {


    override fun onReduceState(viewAction: ResetPassViewModel.Action): ViewState =
        when (viewAction) {
            is Action.Success -> {
                // The error field is left as it was, so an error from an earlier failure stays in
                // the state.
                state.copy(isLoading = false, isError = false)
            }

            is Action.Failure -> {
                state.copy(
                    isLoading = false,
                    isError = true,
                    error = viewAction.error
                )
            }

            is Action.Loading -> {
                // Only the loading flag changes, so isError and error keep their values from any
                // earlier failure.
                state.copy(isLoading = true)
            }
        }


    fun resetPassword(password: String) {
        // This is sent before the coroutine starts, so loading is requested before the use case
        // runs.
        sendAction(Action.Loading)
        viewModelScope.launch {
            val apiResult = usecase.executeResetpass(password)
            if (apiResult.success) {
                sendAction(Action.Success)
            } else {
                sendAction(Action.Failure(apiResult.khabberError))
            }
        }
    }

    /**
     * isLoading defaults to true, so the initial state already reads as loading.
     */
    data class ViewState(
        val isLoading: Boolean = true,
        val isError: Boolean = false,
        val error: KhabberError? = null
    ) :
        BaseViewState

    sealed class Action : BaseAction {
        object Success : Action()
        class Failure(val error: KhabberError) : Action()
        object Loading : Action()
    }
}
