/*
 * Holds the save state for the interests sheet and runs the update request. updateInterests emits
 * Loading, then calls the use case in viewModelScope and emits Success or Failure from the
 * response. onReduceState turns each action into a new ViewState copied from the current one,
 * which the fragment observes to drive its save button.
 */
package com.quarivel.khabbir.feature.profile.presentation.settings.bottom_sheets

import androidx.lifecycle.viewModelScope
import com.quarivel.khabbir.app.data.model.KhabberError
import com.quarivel.khabbir.app.domain.usecase.InterestsUsecase
import com.quarivel.khabbir.library.base.presentation.viewmodel.BaseAction
import com.quarivel.khabbir.library.base.presentation.viewmodel.BaseViewModel
import com.quarivel.khabbir.library.base.presentation.viewmodel.BaseViewState
import kotlinx.coroutines.launch

class InterestsViewModel(private val usecase: InterestsUsecase) :
    BaseViewModel<InterestsViewModel.ViewState, InterestsViewModel.Action>(ViewState()) {

    data class ViewState(
        val isLoading: Boolean = true,
        val isSuccess: Boolean = false,
        val error: KhabberError? = null
    ) : BaseViewState

    sealed class Action : BaseAction {
        object Loading : Action()
        class Success(val success: Boolean) : Action()
        class Failure(val error: KhabberError) : Action()
    }

    override fun onReduceState(viewAction: Action): ViewState {
        return when (viewAction) {
            is Action.Loading -> state.copy(isLoading = true, isSuccess = false)
            is Action.Success -> state.copy(isLoading = false, isSuccess = true)
            is Action.Failure -> state.copy(
                isLoading = false,
                isSuccess = false,
                error = viewAction.error
            )
        }
    }

    fun updateInterests(ids: List<Int>) {
        // Loading is sent synchronously, so the UI disables saving before the coroutine starts the
        // request.
        sendAction(Action.Loading)
        viewModelScope.launch {
            val response = usecase.updateInterests(ids)
            // A failed response passes its khabberError straight into the Failure action.
            if (response.success)
                sendAction(Action.Success(true))
            else sendAction(Action.Failure(response.khabberError))
        }
    }


}
