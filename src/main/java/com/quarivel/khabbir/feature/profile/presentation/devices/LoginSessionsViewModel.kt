/*
 * Holds the session screen's state and turns listing and logout requests into actions, which are
 * reduced into an immutable ViewState. Each public call first emits Loading, runs the use case
 * inside viewModelScope, then emits Success with the returned list or Failure with the API error.
 * The reducer copies the current state, so fields an action does not set carry over; for example,
 * sessions survive a Loading or Failure. A successful bulk logout is followed by a fresh list
 * request, so the screen shows the list the server returns afterwards.
 */
package com.quarivel.khabbir.feature.profile.presentation.devices

import androidx.lifecycle.viewModelScope

import com.quarivel.khabbir.app.data.model.GenericSuccessDAM
import com.quarivel.khabbir.app.data.model.KhabberError
import com.quarivel.khabbir.app.data.retrofit.response.ApiListResponse
import com.quarivel.khabbir.app.data.retrofit.response.ApiResponse
import com.quarivel.khabbir.feature.profile.data.model.DeviceSessionDAM
import com.quarivel.khabbir.feature.profile.domain.usecase.LoginByQrUseCase
import com.quarivel.khabbir.library.base.presentation.viewmodel.BaseAction
import com.quarivel.khabbir.library.base.presentation.viewmodel.BaseViewModel
import com.quarivel.khabbir.library.base.presentation.viewmodel.BaseViewState

import kotlinx.coroutines.launch

class LoginSessionsViewModel(private val loginByQrUseCase: LoginByQrUseCase) :
    BaseViewModel<LoginSessionsViewModel.ViewState, LoginSessionsViewModel.Action>(ViewState()) {

    /**
     * Copies rather than rebuilds, so stale fields persist: after a Failure, a Loading keeps the
     * old error, and a later Success keeps it too, with only the flags and sessions changed.
     */
    override fun onReduceState(viewAction: Action): ViewState {
        return when (viewAction) {
            is Action.Failure -> state.copy(
                isLoading = false,
                isSuccess = false,
                error = viewAction.error
            )

            Action.Loading -> state.copy(
                isLoading = true,
                isSuccess = false
            )

            is Action.Success -> state.copy(
                isLoading = false,
                isSuccess = true,
                sessions = viewAction.deviceSessions
            )

            is Action.LogoutSuccess -> state.copy(
                isLoading = false,
                isSuccess = true,
                isLogoutSuccess = true
            )
        }
    }

    /**
     * With loading false, no Loading action is sent, so the current list stays on screen until
     * Success or Failure arrives.
     */
    fun listSessions(loading: Boolean = true) {
        if (loading) sendAction(Action.Loading)
        viewModelScope.launch {
            val response: ApiListResponse<List<DeviceSessionDAM>> = loginByQrUseCase.listAllSessions()
            // response.data may be null here; the fragment then keeps its previous list.
            if (response.success) sendAction(Action.Success(true, response.data))
            else sendAction(Action.Failure(response.khabberError))
        }
    }

    fun logoutAllSessions() {
        sendAction(Action.Loading)
        viewModelScope.launch {
            val logoutResponse: ApiResponse<GenericSuccessDAM> = loginByQrUseCase.logoutAll()
            if (logoutResponse.success) {
                // The list is fetched only after the logout succeeds; whichever step fails reports
                // its own error.
                val response: ApiListResponse<List<DeviceSessionDAM>> = loginByQrUseCase.listAllSessions()
                if (response.success) sendAction(Action.Success(true, response.data))
                else sendAction(Action.Failure(response.khabberError))
            } else sendAction(Action.Failure(logoutResponse.khabberError))
        }
    }

    /**
     * isLoading defaults to true, so before any action the screen shows the loading indicator
     * rather than an error.
     */
    data class ViewState(
        val isLoading: Boolean = true,
        val isSuccess: Boolean = false,
        val isLogoutSuccess: Boolean = false,
        val error: KhabberError? = null,
        val sessions: List<DeviceSessionDAM>? = null,
    ) : BaseViewState

    sealed class Action : BaseAction {
        object Loading : Action()
        class Failure(val error: KhabberError) : Action()
        class Success(val success: Boolean, val deviceSessions: List<DeviceSessionDAM>?) : Action()
        class LogoutSuccess(val logoutSuccess: Boolean) : Action()
    }
}
