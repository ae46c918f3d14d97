/*
 * Runs a QR-code login and exposes its progress as an immutable ViewState. loginByQr sends
 * Loading, calls the login use case inside viewModelScope, then sends Success or Failure depending
 * on the response. onReduceState turns each Action into a copy of the current state.
 */
package com.quarivel.khabbir.feature.profile.presentation.qrscan

import androidx.lifecycle.viewModelScope
import com.quarivel.khabbir.app.data.model.KhabberError
import com.quarivel.khabbir.feature.profile.domain.usecase.LoginByQrUseCase
import com.quarivel.khabbir.library.base.presentation.viewmodel.BaseAction
import com.quarivel.khabbir.library.base.presentation.viewmodel.BaseViewModel
import com.quarivel.khabbir.library.base.presentation.viewmodel.BaseViewState
import kotlinx.coroutines.launch

class QrScannerViewModel(private val loginByQrUseCase: LoginByQrUseCase) :
    BaseViewModel<QrScannerViewModel.ViewState, QrScannerViewModel.Action>(QrScannerViewModel.ViewState()) {

    override fun onReduceState(viewAction: Action): ViewState {
        return when (viewAction) {
            is Action.Success -> {
                // Success and Loading leave error untouched, so an error from an earlier failed
                // attempt stays in the state after a later success.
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
     * Loading is sent before the coroutine starts, so the loading state is set at once; the
     * Success or Failure action follows only when the use case returns.
     */
    fun loginByQr(qrToken: String) {
        sendAction(Action.Loading)
        viewModelScope.launch {
            val response = loginByQrUseCase.loginByQr(qrToken)
            if (response.success) {
                sendAction(Action.Success(true))
            } else {
                sendAction(Action.Failure(response.khabberError))
            }
        }
    }

    /**
     * isLoading defaults to true, so a fresh screen is treated as loading even before loginByQr is
     * called.
     */
    data class ViewState(
        val isLoading: Boolean = true,
        val isSuccess: Boolean = false,
        val error: KhabberError? = null
    ) : BaseViewState


    sealed class Action : BaseAction {
        /**
         * The reducer never reads this flag; it sets isSuccess to true for any Success action.
         */
        class Success(val success: Boolean) : Action()
        object Loading : Action()
        class Failure(val error: KhabberError) : Action()

    }
}
