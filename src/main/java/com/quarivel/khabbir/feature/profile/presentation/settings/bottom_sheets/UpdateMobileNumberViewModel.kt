/*
 * Sends a mobile-number change, made of the number plus a country id, through the profile use case
 * and models its outcome as ViewState. changeMobileNumber posts LoadingChange, then awaits the
 * response in viewModelScope and posts SuccessChange or Failure. onReduceState copies the current
 * state with the flags for each action. A too-many-requests response takes the success path, with
 * the retry duration stored in timeDuration.
 */
package com.quarivel.khabbir.feature.profile.presentation.settings.bottom_sheets

import androidx.lifecycle.viewModelScope
import com.quarivel.khabbir.app.data.model.KhabberError
import com.quarivel.khabbir.feature.home.domain.usecase.ProfileUsecase
import com.quarivel.khabbir.feature.profile.domain.model.ProfileSettingsUpdateMobileNumberRPL
import com.quarivel.khabbir.library.base.presentation.viewmodel.BaseAction
import com.quarivel.khabbir.library.base.presentation.viewmodel.BaseViewModel
import com.quarivel.khabbir.library.base.presentation.viewmodel.BaseViewState
import kotlinx.coroutines.launch

class UpdateMobileNumberViewModel(private val usecase: ProfileUsecase) :
    BaseViewModel<UpdateMobileNumberViewModel.ViewState, UpdateMobileNumberViewModel.Action>(ViewState()) {

    fun changeMobileNumber(mobileNumber: String, countryId: Int) {
        val rpl = ProfileSettingsUpdateMobileNumberRPL(
            newMobileNumber = mobileNumber, newMobileCountryId = countryId
        )

        // Sent synchronously, ahead of the launched call, so loading is reported first.
        sendAction(Action.LoadingChange)

        viewModelScope.launch {

            val response = usecase.updateProfileSettingsMobileNumber(rpl)

            if (response.success) {
                sendAction(Action.SuccessChange())
            } else if (response.isTooManyRequestStatus()) {

                // A throttled reply leaves isSuccessChange true with timeDuration set to
                // retryTimeDuration(), while a true success leaves timeDuration at 0.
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
            // timeDuration is kept from any previous success.
            state.copy(
                isLoadingChange = false,
                isSuccessChange = false,
                error = viewAction.error
            )
        }

        Action.LoadingChange -> {
            state.copy(
                isLoadingChange = true, isSuccessChange = false
            )
        }
    }

    /**
     * The default isLoadingChange is true, so a new instance reports loading before
     * changeMobileNumber runs.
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
