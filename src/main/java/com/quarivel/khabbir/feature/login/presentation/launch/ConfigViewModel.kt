/*
 * Loads the remote configuration at launch, saves some of its values in secured storage, then
 * tells the screen whether the user is logged in and verified, and whether exclusive registration
 * is on. loadConfig starts a coroutine in viewModelScope, calls usecase.config(), writes the
 * settings, and then sends an Action. onReduceState copies that Action into ViewState.
 */
package com.quarivel.khabbir.feature.login.presentation.launch

import androidx.lifecycle.viewModelScope
import com.quarivel.khabbir.app.data.model.KhabberError
import com.quarivel.khabbir.app.data.sharedpref.SecuredStorage
import com.quarivel.khabbir.app.data.sharedpref.isLoggedIn
import com.quarivel.khabbir.app.data.sharedpref.isVerified
import com.quarivel.khabbir.app.domain.usecase.CommonUsecase
import com.quarivel.khabbir.library.base.presentation.viewmodel.BaseAction
import com.quarivel.khabbir.library.base.presentation.viewmodel.BaseViewModel
import com.quarivel.khabbir.library.base.presentation.viewmodel.BaseViewState
import kotlinx.coroutines.launch

class ConfigViewModel(private val usecase: CommonUsecase, val securedStorage: SecuredStorage) :
    BaseViewModel<ConfigViewModel.ViewState, ConfigViewModel.Action>(ViewState()) {

    /**
     * isVerified starts as true, so a screen reading state before any Success sees the user as
     * verified.
     */
    data class ViewState(
        val isSuccess: Boolean = false,
        val isLoggedIn: Boolean = false,
        val isExclusiveRegistraionEnbaled: Boolean = false,
        val isVerified: Boolean = true,
        val error: KhabberError? = null
    ) : BaseViewState

    sealed class Action : BaseAction {
        class Success(
            val isLoggedIn: Boolean,
            val isExclusiveRegistraionEnbaled: Boolean,
            val isVerified: Boolean = true
        ) : Action()

        class Failure(val error: KhabberError) : Action()
    }

    override fun onReduceState(viewAction: Action): ViewState {
        return when (viewAction) {
            is Action.Success -> state.copy(
                isSuccess = true,
                isLoggedIn = viewAction.isLoggedIn,
                isExclusiveRegistraionEnbaled = viewAction.isExclusiveRegistraionEnbaled,
                isVerified = viewAction.isVerified
            )

            is Action.Failure -> state.copy(
                isSuccess = false,
                error = viewAction.error
            )
        }
    }

    fun loadConfig() {
        viewModelScope.launch {
            val response = usecase.config()
            // A successful response must carry data, because the first read of data below throws if
            // it is null.
            if (response.success) {

                securedStorage.appSecuredStorage.setExclusiveRegistration(
                    response.data!!.exclusiveRegistration)

                // When the response has no support email, nothing is written and any email stored
                // earlier is kept.
                response.data.supportEmail?.let { email ->
                    securedStorage.appSecuredStorage.setSupportEmail(email)
                }
                securedStorage.appSecuredStorage.setExpiredStoryDays(
                    response.data.expiredStoriesDays)

                // These writes must come before this call, because the exclusive-registration flag
                // sent here is read back from storage rather than taken from the response.
                sendAction(
                    Action.Success(
                        securedStorage.userSecuredStorage.isLoggedIn(),
                        securedStorage.appSecuredStorage.isExclusiveRegistrationEnabled(),
                        securedStorage.userSecuredStorage.isVerified()
                    )
                )
            } else {
                sendAction(Action.Failure(response.khabberError))
            }
        }
    }
}
