/*
 * Drives the login screen: login and socialLogin each send Loading, call LoginUsecase in
 * viewModelScope, then send an Action that onReduceState folds into an immutable ViewState. A
 * successful response whose user has no mobileNumber becomes LoginSuccess, while one with a
 * mobileNumber becomes UpdateMobile, which sets isVerificationPending. Email login also pushes the
 * Firebase instance token to CommonUsecase after success; social login does not.
 */
package com.quarivel.khabbir.feature.login.presentation.login

import androidx.lifecycle.viewModelScope
import com.quarivel.khabbir.app.data.model.KhabberError
import com.quarivel.khabbir.app.domain.usecase.CommonUsecase
import com.quarivel.khabbir.feature.login.domain.usecase.LoginUsecase
import com.quarivel.khabbir.library.base.model.SocialLoginResponse
import com.quarivel.khabbir.library.base.presentation.viewmodel.BaseAction
import com.quarivel.khabbir.library.base.presentation.viewmodel.BaseViewModel
import com.quarivel.khabbir.library.base.presentation.viewmodel.BaseViewState
import com.google.firebase.iid.FirebaseInstanceId
import kotlinx.coroutines.launch

class LoginViewModel(
    private val loginUsecase: LoginUsecase,
    val commonUseCase: CommonUsecase
) : BaseViewModel<LoginViewModel.ViewState, LoginViewModel.Action>(ViewState()) {

    /**
     * Each branch copies the current state, so fields it leaves out keep their old values. Loading
     * leaves a previous error in place; only a plain login success resets isVerificationPending.
     */
    override fun onReduceState(viewAction: Action): ViewState {
        return when (viewAction) {
            is Action.LoginSuccess -> state.copy(isLoading = false, isError = false, isVerificationPending = false)
            is Action.Loginfailure -> state.copy(
                isLoading = false,
                isError = true,
                error = viewAction.error
            )
            is Action.Logout -> state.copy(isLoading = false, isError = false)
            is Action.Loading -> state.copy(isLoading = true)
            is Action.UpdateMobile -> state.copy(
                isLoading = false,
                isError = false,
                isVerificationPending = true
            )
        }
    }

    /**
     * Loading is sent before the coroutine starts, so progress shows at once; a failed response
     * passes its khabberError into Loginfailure.
     */
    fun login(email: String, password: String) {
        sendAction(Action.Loading)
        viewModelScope.launch {
            val response = loginUsecase.executeLogin(email, password)
            if (response.success)
                response.data?.let {
                    // The token update only registers a listener and returns, so the success or
                    // verification action below is sent without waiting for the token.
                    updateFirebaseToken()
                    if (it.mobileNumber == null)
                        sendAction(Action.LoginSuccess(true))
                    else
                        sendAction(Action.UpdateMobile)
                }
            else sendAction(Action.Loginfailure(response.khabberError))
        }
    }


    fun updateFirebaseToken() {

        val instance = FirebaseInstanceId.getInstance()
        // The token arrives through a Task success listener, so the use case call is started in a
        // new coroutine tied to viewModelScope; if the task fails, nothing is sent.
        instance.instanceId.addOnSuccessListener { result ->
            viewModelScope.launch {
                commonUseCase.updateNotificationSettings(result.token)
            }
        }
    }

    fun socialLogin(socialResponse: SocialLoginResponse) {
        sendAction(Action.Loading)
        viewModelScope.launch {
            val response = with(socialResponse) {
                // socialProvider and socialToken must be non-null: the !! throws inside the
                // coroutine, after Loading has already been sent.
                loginUsecase.executeSocialLogin(
                    socialProvider!!, socialToken!!,
                    socialSecretToken
                )
            }
            if (response.success)
                response.data?.let {
                    if (it.mobileNumber == null)
                        sendAction(Action.LoginSuccess(true))
                    else
                        sendAction(Action.UpdateMobile)
                }
            else sendAction(Action.Loginfailure(response.khabberError))
        }
    }


    fun isExclusiveRegistrationEnabled(): Boolean {
        // Answered directly by the use case, without sending an action or changing state.
        return loginUsecase.isExclusiveRegistrationEnabled()
    }

    /**
     * isLoading defaults to true, so the initial state handed to BaseViewModel already reads as
     * loading until the first action is reduced.
     */
    data class ViewState(
        val isLoading: Boolean = true,
        val isError: Boolean = false,
        val error: KhabberError? = null,
        val isVerificationPending: Boolean = false
    ) : BaseViewState

    sealed class Action : BaseAction {
        data class LoginSuccess(val success: Boolean) : Action()
        object UpdateMobile : Action()
        object Loading : Action()
        data class Loginfailure(val error: KhabberError) : Action()
        object Logout : Action()
    }
}
