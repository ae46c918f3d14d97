/*
 * Sends a request to change the account email and reports its progress as ViewState. updateEmail
 * wraps the address in a request model, posts LoadingChange, then calls the use case in
 * viewModelScope and posts SuccessChange or Failure depending on the response. onReduceState turns
 * each action into a copied state. A too-many-requests response also takes the success path,
 * carrying the retry duration.
 */
package com.quarivel.khabbir.feature.profile.presentation.settings.bottom_sheets

import androidx.lifecycle.viewModelScope
import com.quarivel.khabbir.app.data.model.KhabberError
import com.quarivel.khabbir.feature.home.domain.usecase.ProfileUsecase
import com.quarivel.khabbir.feature.profile.domain.model.ProfileSettingsUpdateEmailRPL
import com.quarivel.khabbir.library.base.presentation.viewmodel.BaseAction
import com.quarivel.khabbir.library.base.presentation.viewmodel.BaseViewModel
import com.quarivel.khabbir.library.base.presentation.viewmodel.BaseViewState
import kotlinx.coroutines.launch

class UpdateEmailViewModel(private val usecase: ProfileUsecase) :
    BaseViewModel<UpdateEmailViewModel.ViewState, UpdateEmailViewModel.Action>(ViewState()) {

    fun updateEmail(email: String) {
        val rpl = ProfileSettingsUpdateEmailRPL(newEmail = email)

        // Posted before the coroutine starts, so the loading flag is set before any response is
        // reduced.
        sendAction(Action.LoadingChange)

        viewModelScope.launch {

            val response = usecase.updateProfileSettingsEmail(rpl)

            if (response.success) {
                sendAction(Action.SuccessChange())
            } else if (response.isTooManyRequestStatus()) {

                // Reaches the same success state as a plain success, but timeDuration gets
                // retryTimeDuration() instead of the default 0.
                sendAction(Action.SuccessChange(response.retryTimeDuration()))
            } else {
                sendAction(Action.Failure(response.khabberError))
            }
        }
    }

    override fun onReduceState(viewAction: Action): ViewState = when (viewAction) {
        is Action.SuccessChange -> {
            state.copy(
                isLoadingChange = false,
                isSuccessChange = true,
                timeDuration = viewAction.duration!!
            )
        }

        is Action.Failure -> {
            state.copy(
                isLoadingChange = false,
                isSuccessChange = false,
                error = viewAction.error
            )
        }

        // Clears the success flag but keeps any earlier error.
        Action.LoadingChange -> {
            state.copy(
                isLoadingChange = true, isSuccessChange = false
            )
        }
    }

    /**
     * isLoadingChange starts as true, so a fresh state already reads as loading.
     */
    data class ViewState(
        val isLoadingChange: Boolean = true,
        val isSuccessChange: Boolean = false,
        val timeDuration: Long = 0,
        val error: KhabberError? = null

    ) : BaseViewState


    sealed class Action : BaseAction {

        class SuccessChange(val duration: Long? = 0) : Action()

        object LoadingChange : Action()

        class Failure(val error: KhabberError) : Action()
    }
}
