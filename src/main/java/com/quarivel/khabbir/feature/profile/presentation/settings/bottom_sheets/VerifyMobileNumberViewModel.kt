/*
 * Drives a bottom sheet that verifies a mobile number by OTP and can request a new OTP. verifyOTP
 * and resendOTP each emit LoadingChange, call the profile usecase in viewModelScope, then emit a
 * success or Failure action that onReduceState turns into a new ViewState. A successful
 * verification also reloads the current user, so the state carries fresh user data. When a resend
 * is refused as too many requests, a countdown starts instead and publishes the remaining
 * milliseconds through timerLiveData, which is kept apart from ViewState.
 */
package com.quarivel.khabbir.feature.profile.presentation.settings.bottom_sheets

import android.os.CountDownTimer
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.quarivel.khabbir.app.data.model.KhabberError
import com.quarivel.khabbir.app.data.model.UserCurrentInfoDAM
import com.quarivel.khabbir.app.domain.usecase.CommonUsecase
import com.quarivel.khabbir.feature.home.domain.usecase.ProfileUsecase
import com.quarivel.khabbir.feature.profile.domain.model.ProfileSettingVerifyMobileNumberRPL
import com.quarivel.khabbir.library.base.presentation.viewmodel.BaseAction
import com.quarivel.khabbir.library.base.presentation.viewmodel.BaseViewModel
import com.quarivel.khabbir.library.base.presentation.viewmodel.BaseViewState
import kotlinx.coroutines.launch

class VerifyMobileNumberViewModel(
    private val usecase: ProfileUsecase,
    private val commonUsecase: CommonUsecase
) : BaseViewModel<VerifyMobileNumberViewModel.ViewState, VerifyMobileNumberViewModel.Action>(
    ViewState()
) {
    /**
     * isLoadingChange starts as true, so the first state reads as loading before any action
     * arrives.
     */
    data class ViewState(
        val isLoadingChange: Boolean = true,
        val isSuccessChange: Boolean = false,
        val isSuccessResendOTP: Boolean = false,
        val error: KhabberError? = null,
        val currentUser: UserCurrentInfoDAM? = null
    ) :
        BaseViewState

    sealed class Action : BaseAction {
        class SuccessChange(val currentUser: UserCurrentInfoDAM) : Action()
        object SuccessResendOTP : Action()
        object LoadingChange : Action()
        class Failure(val error: KhabberError) : Action()
        object ActivateTimer:Action()
    }

    /**
     * Only one countdown is kept: countDownTimer cancels the previous timer before replacing it,
     * so two timers never write to timerLiveData at the same time.
     */
    var timer: CountDownTimer? = null

    val timerLiveData = MutableLiveData<Long>()

    /**
     * Publishes the remaining milliseconds about every 100 ms, then 0 when the countdown ends. For
     * a duration of 30000, the values fall from about 30000 toward 0.
     */
    fun countDownTimer(duration: Long) {
        timer?.cancel()
        timer = object : CountDownTimer(duration, 100) {
            override fun onTick(millisUntilFinished: Long) {
                timerLiveData.value = millisUntilFinished
            }

            override fun onFinish() {
                timerLiveData.value = 0
            }
        }
        // ActivateTimer clears the loading flag and any earlier error before the first tick, so
        // the sheet shows the countdown rather than a failure.
        sendAction(Action.ActivateTimer)
        timer?.start()
    }

    fun verifyOTP(otp: String, type: String = "MOBILE_NUMBER") {
        val rpl = ProfileSettingVerifyMobileNumberRPL(otp, type)
        sendAction(Action.LoadingChange)
        viewModelScope.launch {
            val response = usecase.verifyMobileNumberOTP(rpl)
            if (!response.success) {
                sendAction(Action.Failure(response.khabberError))
                return@launch
            }

            // The verification call returns no user, so the current user is fetched here. If this
            // fetch fails, the OTP is already verified but Failure is still emitted.
            val currentResponse = commonUsecase.currentUser()
            if (currentResponse.success) {
                val currentUser = currentResponse.data!!
                sendAction(Action.SuccessChange(currentUser))
                return@launch
            }

            sendAction(Action.Failure(currentResponse.khabberError))
        }
    }

    /**
     * Reuses the verify payload with a null OTP, so only the type is sent.
     */
    fun resendOTP(type: String = "MOBILE_NUMBER") {
        val rpl = ProfileSettingVerifyMobileNumberRPL(null, type)
        sendAction(Action.LoadingChange)
        viewModelScope.launch {
            val response = usecase.reSendMobileNumberOTP(rpl)
            if (response.success) {
                sendAction(Action.SuccessResendOTP)
                return@launch
            }
            // A rate-limited resend emits no Failure action. retryTimeDuration sets the length of
            // the countdown instead.
            if (response.isTooManyRequestStatus()){
                countDownTimer(response.retryTimeDuration())
                return@launch
            }
            sendAction(Action.Failure(response.khabberError))
        }
    }

    /**
     * Every action rebuilds the three flags from state. Failure and LoadingChange leave
     * currentUser unchanged. Only ActivateTimer clears error, so an earlier error stays in place
     * through a new LoadingChange.
     */
    override fun onReduceState(viewAction: Action): ViewState {
        return when (viewAction) {
            is Action.SuccessChange -> state.copy(
                isLoadingChange = false,
                isSuccessChange = true,
                isSuccessResendOTP = false,
                currentUser = viewAction.currentUser
            )
            is Action.Failure -> state.copy(
                isLoadingChange = false,
                isSuccessChange = false,
                isSuccessResendOTP = false,
                error = viewAction.error
            )
            is Action.LoadingChange -> state.copy(
                isLoadingChange = true,
                isSuccessChange = false,
                isSuccessResendOTP = false
            )
            is Action.SuccessResendOTP -> state.copy(
                isLoadingChange = false,
                isSuccessChange = false,
                isSuccessResendOTP = true
            )
            is Action.ActivateTimer -> state.copy(
                isLoadingChange = false,
                isSuccessChange = false,
                isSuccessResendOTP = false,
                error = null
            )
        }
    }
}
