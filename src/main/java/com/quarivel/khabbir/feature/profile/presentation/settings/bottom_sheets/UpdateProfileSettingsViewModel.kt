/*
 * Sends profile and password changes through ProfileUsecase and turns each outcome into one
 * ViewState. Every public update method first sends Loading, then builds its request and calls the
 * use case in a coroutine on viewModelScope. The response comes back as Success or Failure, and
 * onReduceState copies it into state. Profile edits return the updated user, while password
 * changes carry none.
 */
package com.quarivel.khabbir.feature.profile.presentation.settings.bottom_sheets

import androidx.lifecycle.viewModelScope
import com.quarivel.khabbir.app.data.model.KhabberError
import com.quarivel.khabbir.app.data.model.UserCurrentInfoDAM
import com.quarivel.khabbir.feature.home.domain.usecase.ProfileUsecase
import com.quarivel.khabbir.feature.profile.domain.model.ProfileSettingsUpdatePasswordRPL
import com.quarivel.khabbir.feature.profile.domain.model.ProfileSettingsUpdateRPL
import com.quarivel.khabbir.library.base.presentation.viewmodel.BaseAction
import com.quarivel.khabbir.library.base.presentation.viewmodel.BaseViewModel
import com.quarivel.khabbir.library.base.presentation.viewmodel.BaseViewState
import kotlinx.coroutines.launch

class UpdateProfileSettingsViewModel(
    private val usecase: ProfileUsecase
) : BaseViewModel<UpdateProfileSettingsViewModel.ViewState, UpdateProfileSettingsViewModel.Action>(
    ViewState()
) {

    fun updateFullName(name: String) {
        sendAction(Action.Loading)
        // Only the first of the six constructor positions gets a value here; each sibling method
        // fills a different single position and passes null for the other five.
        val rpl = ProfileSettingsUpdateRPL(name, null, null, null, null, null)
        update(rpl)
    }

    fun updateNickName(nickname: String) {
        sendAction(Action.Loading)
        val rpl = ProfileSettingsUpdateRPL(null, null, null, null, null, nickname)
        update(rpl)
    }

    fun updateCountry(countryId: Int) {
        sendAction(Action.Loading)
        val rpl = ProfileSettingsUpdateRPL(null, null, countryId, null, null, null)
        update(rpl)
    }

    fun updateBio(bio: String) {
        sendAction(Action.Loading)
        val rpl = ProfileSettingsUpdateRPL(null, bio, null, null, null, null)
        update(rpl)
    }

    fun updateFB(handler: String) {
        sendAction(Action.Loading)
        val rpl = ProfileSettingsUpdateRPL(null, null, null, handler, null, null)
        update(rpl)
    }

    fun updateTwitter(handler: String) {
        sendAction(Action.Loading)
        val rpl = ProfileSettingsUpdateRPL(null, null, null, null, handler, null)
        update(rpl)
    }

    fun updatePassword(oldPassword: String, newPassword: String) {
        sendAction(Action.Loading)
        val rpl = ProfileSettingsUpdatePasswordRPL(oldPassword, newPassword)
        // Loading is already reduced before this coroutine starts, so the UI sees isLoading true
        // before the request runs.
        viewModelScope.launch {
            val response = usecase.updateProfileSettingsPassword(rpl)
            if (response.success) {
                // Success carries a null user here, and the reducer copies it as is, so a password
                // change clears any currentUser stored by an earlier profile edit.
                sendAction(Action.Success(true, null))
            } else {
                sendAction(Action.Failure(response.khabberError))
            }
        }
    }

    private fun update(data: ProfileSettingsUpdateRPL) {
        viewModelScope.launch {
            val response = usecase.updateProfileSettings(data)
            if (response.success) {
                // A successful response is expected to carry the updated user, which Success then
                // places in state.
                val currentUser = response.data!!
                sendAction(Action.Success(true, currentUser))
            } else sendAction(Action.Failure(response.khabberError))
        }
    }

    // Fields not named in each copy keep their previous values.
    override fun onReduceState(viewAction: Action): ViewState = when (viewAction) {

        is Action.Success -> state.copy(
            isLoading = false,
            isSuccess = true,
            currentUser = viewAction.currentUser
        )

        is Action.Failure -> state.copy(
            isLoading = false,
            isSuccess = false,
            error = viewAction.error
        )

        // Loading leaves error untouched, so the error from an earlier failure stays in state
        // while the next request runs.
        Action.Loading -> state.copy(
            isLoading = true,
            isSuccess = false
        )
    }

    /**
     * isLoading defaults to true, so the state reads as loading until the first Success or Failure
     * arrives.
     */
    data class ViewState(
        val isLoading: Boolean = true,
        val isSuccess: Boolean = false,
        val error: KhabberError? = null,
        val currentUser: UserCurrentInfoDAM? = null
    ) : BaseViewState

    sealed class Action : BaseAction {

        class Success(val success: Boolean, val currentUser: UserCurrentInfoDAM?) : Action()

        object Loading : Action()

        /**
         * The error is non-null, so every Failure replaces any error held in state.
         */
        class Failure(val error: KhabberError) : Action()
    }
}
