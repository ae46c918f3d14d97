/*
 * Loads the user's profile and runs a withdraw request, exposing progress and result as a
 * ViewState. Each call sends Loading, runs its usecase call in viewModelScope, then sends a
 * success action or Failure. onReduceState folds that action into a copy of the current state.
 * Both calls share the isLoading and isSuccess flags, so those flags alone do not show which call
 * finished.
 */
package com.quarivel.khabbir.feature.profile.presentation.profile

import androidx.lifecycle.viewModelScope
import com.quarivel.khabbir.app.data.model.KhabberError
import com.quarivel.khabbir.feature.home.domain.usecase.ProfileUsecase
import com.quarivel.khabbir.feature.profile.domain.model.ProfileRPL
import com.quarivel.khabbir.library.base.presentation.viewmodel.BaseAction
import com.quarivel.khabbir.library.base.presentation.viewmodel.BaseViewModel
import com.quarivel.khabbir.library.base.presentation.viewmodel.BaseViewState
import kotlinx.coroutines.launch

class ProfileViewModel(private val usecase: ProfileUsecase) :
    BaseViewModel<ProfileViewModel.ViewState, ProfileViewModel.Action>(ViewState()) {


    data class ViewState(
        val isLoading: Boolean = true,
        val isSuccess: Boolean = false,
        val error: KhabberError? = null,
        val profile: ProfileRPL? = null
    ) : BaseViewState

    sealed class Action : BaseAction {
        class Success(val success: Boolean, val profile: ProfileRPL) : Action()
        class SuccessWithdraw(val success: Boolean) : Action()
        object Loading : Action()
        class Failure(val error: KhabberError) : Action()
    }

    /**
     * Failure keeps the profile loaded earlier, and a later Success does not clear error.
     */
    override fun onReduceState(viewAction: Action): ViewState {
        return when (viewAction) {
            is Action.Loading -> state.copy(isLoading = true, isSuccess = false)
            is Action.Success ->
                state.copy(
                    isLoading = false,
                    isSuccess = true,
                    profile = viewAction.profile
                )
            is Action.Failure -> state.copy(
                isLoading = false, isSuccess = false, error = viewAction.error
            )
            else -> state.copy(isLoading = false, isSuccess = true)
        }
    }

    fun loadProfile()
    {
        sendAction(Action.Loading)
        // Coroutine that will be canceled when the ViewModel is cleared.
        viewModelScope.launch {
            val response = usecase.profile()
            if (response.success) {
                // The success branch expects data to be a ProfileRPL.
                val profile = (response.data as ProfileRPL)
                sendAction(Action.Success(true, profile))

            } else {
                sendAction(Action.Failure(response.khabberError))
            }
        }
    }

    fun withdraw()
    {
        sendAction(Action.Loading)
        // Coroutine that will be canceled when the ViewModel is cleared.
        viewModelScope.launch {
            val response = usecase.withdraw()
            if (response.success) {
                sendAction(Action.SuccessWithdraw(true))
            } else {
                sendAction(Action.Failure(response.khabberError))
            }
        }
    }

}
