/*
 * Drives the phone-number step of login. createUser and updateMobile each post Loading, run a
 * suspend use-case call in viewModelScope, turn the reply into ViewState through sendAction and
 * onReduceState, and fire navigateNext to move on. updateCache and updateCachePhone write the
 * chosen country and phone values to user secured storage, and createUser reads the country id
 * back from that storage before sending.
 */
package com.quarivel.khabbir.feature.login.presentation.phonenumber

import androidx.lifecycle.viewModelScope
import com.quarivel.khabbir.app.data.model.KhabberError
import com.quarivel.khabbir.app.data.model.MobileNumberDOM
import com.quarivel.khabbir.app.data.sharedpref.SecuredStorage
import com.quarivel.khabbir.app.data.sharedpref.setUpdateCountryCode
import com.quarivel.khabbir.app.data.sharedpref.setUpdateIso
import com.quarivel.khabbir.app.data.sharedpref.setUpdateMobile
import com.quarivel.khabbir.app.data.sharedpref.setUpdateMobileCountryId
import com.quarivel.khabbir.app.data.sharedpref.updateMobileCountryId
import com.quarivel.khabbir.app.domain.model.CreateUserRPL
import com.quarivel.khabbir.app.domain.usecase.CommonUsecase
import com.quarivel.khabbir.feature.login.domain.usecase.RegisterUsecase
import com.quarivel.khabbir.library.base.presentation.viewmodel.BaseAction
import com.quarivel.khabbir.library.base.presentation.viewmodel.BaseViewModel
import com.quarivel.khabbir.library.base.presentation.viewmodel.BaseViewState
import com.quarivel.khabbir.library.base.utils.Constants
import com.quarivel.khabbir.library.base.utils.SingleLiveEvent
import com.google.firebase.iid.FirebaseInstanceId
import kotlinx.coroutines.launch

class PhoneNumberViewModel(
        private val usecase: RegisterUsecase,
        private val commonUsecase: CommonUsecase,
        val securedStorage: SecuredStorage) : BaseViewModel<PhoneNumberViewModel.ViewState, PhoneNumberViewModel.Action>(ViewState()) {

    /**
     * Carries 0 after a plain success, or the retry wait from a rate-limited reply in
     * updateMobile.
     */
    val navigateNext: SingleLiveEvent<Long> = SingleLiveEvent()


    sealed class Action : BaseAction {
        class Success(val success: Boolean) : Action()
        object Loading : Action()
        class Failure(val error: KhabberError) : Action()

    }

    /**
     * isLoading starts as true, so the screen is in the loading state before any action is sent.
     */
    data class ViewState(
            val isLoading: Boolean = true,
            val isSuccess: Boolean = false,
            val error: KhabberError? = null
    ) : BaseViewState


    /**
     * Each action changes only the fields it names. Success and Loading keep any earlier error,
     * and Loading also keeps the previous isSuccess.
     */
    override fun onReduceState(viewAction: Action): ViewState =
            when (viewAction) {
                is Action.Success -> state.copy(
                        isLoading = false,
                        isSuccess = true
                )
                is Action.Failure -> state.copy(
                        isLoading = false,
                        isSuccess = false,
                        error = viewAction.error
                )
                Action.Loading -> state.copy(
                        isLoading = true
                )
            }

    /**
     * Asks the use case again on every access; nothing is held in this class.
     */
    val updateMobileNumber: MobileNumberDOM get() = usecase.getUpdateMobile()

    /**
     * The country id comes from storage rather than from the caller, so updateCache should run
     * first for the request to carry the chosen country.
     */
    fun createUser(rpl: CreateUserRPL) {
        sendAction(Action.Loading)
        // Replaces any mobileCountryId the caller already set on rpl.
        rpl.mobileCountryId = securedStorage.userSecuredStorage.updateMobileCountryId()
        viewModelScope.launch {
            val response = usecase.executeCreateUser(rpl)
            if (response.success) {
                // Starts the token upload without waiting for it, so Success and navigation follow
                // at once.
                updateFirebaseToken()
                sendAction(Action.Success(true))
                navigateNext.value = 0L
            } else {
                sendAction(Action.Failure(response.khabberError))
            }
        }

    }

    /**
     * Only a successful token fetch leads to an upload. The upload is launched in viewModelScope,
     * so it does not start once the ViewModel is cleared.
     */
    fun updateFirebaseToken() {
        FirebaseInstanceId.getInstance().instanceId.addOnSuccessListener {
            viewModelScope.launch {
                commonUsecase.updateNotificationSettings(it.token)
            }
        }
    }

    fun updateMobile(mobileNumber: String) {
        sendAction(Action.Loading)
        viewModelScope.launch {
            val response = usecase.executeUpdateMobileVerify(mobileNumber)
            if (response.success) {
                sendAction(Action.Success(true))
                navigateNext.value = 0L
            } else if (response.status != Constants.TOO_MANY_REQUESTS) {
                sendAction(Action.Failure(response.khabberError))
            } else {
                // Rate limited: still proceed, passing the wait time to the next screen
                sendAction(Action.Success(true))
                navigateNext.value = response.retryTimeDuration()
            }
        }
    }

    /**
     * Stores the phone code, ISO and country id together, and createUser later reads the id back.
     */
    fun updateCache(phoneCode: String, iso: String, id: Int) {
        securedStorage.userSecuredStorage.setUpdateCountryCode(phoneCode)
        securedStorage.userSecuredStorage.setUpdateIso(iso)
        securedStorage.userSecuredStorage.setUpdateMobileCountryId(id)
    }

    /**
     * Stored separately from the country values, so the two can be updated at different times.
     */
    fun updateCachePhone(phone: String) {
        securedStorage.userSecuredStorage.setUpdateMobile(phone)
    }
}
