/*
 * Drives the OTP verification screen. Each network method emits Loading, calls one use-case
 * operation in viewModelScope and maps the response's success flag to an Action, which
 * onReduceState folds into an immutable ViewState. Both resend paths start a countdown on a
 * too-many-requests response instead of reporting failure. The countdown publishes remaining
 * milliseconds through timerLiveData, apart from ViewState.
 */
package com.quarivel.khabbir.feature.login.presentation.verification

import android.os.CountDownTimer
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.quarivel.khabbir.app.data.sharedpref.SecuredStorage
import com.quarivel.khabbir.feature.login.domain.usecase.ResetPassUsecase
import com.quarivel.khabbir.library.base.presentation.viewmodel.BaseAction
import com.quarivel.khabbir.library.base.presentation.viewmodel.BaseViewModel
import com.quarivel.khabbir.library.base.presentation.viewmodel.BaseViewState
import com.quarivel.khabbir.library.base.utils.Constants
import kotlinx.coroutines.launch

class VerificationViewModel(
    private val usecase: ResetPassUsecase,
    val securedStorage: SecuredStorage,

) : BaseViewModel<VerificationViewModel.ViewState, VerificationViewModel.Action>(
    ViewState()
) {
    /**
     * Holds the single running countdown so a later call can cancel it before replacing it.
     */
    var timer: CountDownTimer? = null
    val timerLiveData = MutableLiveData<Long>()

    /**
     * Every Action except Loading clears isLoading, and Loading leaves isError as it was. Only
     * VerificationSuccess sets navigate, and no action here sets it back to false.
     */
    override fun onReduceState(viewAction: Action): VerificationViewModel.ViewState {
        return when (viewAction) {
            is Action.VerificationSuccess -> state.copy(isLoading = false, isError = false, navigate = true)
            is Action.VerificationFailure -> state.copy(isLoading = false, isError = true)
            is Action.ResendSuccess -> state.copy(isLoading = false, isError = false, isTimerActive = false)
            is Action.ResendFailure -> state.copy(isLoading = false, isError = true)
            is Action.Loading -> state.copy(isLoading = true)
            is Action.ActivateTimer -> state.copy(isLoading = false, isError = false, isTimerActive = true)
        }
    }

    /**
     * Loading is sent before launching, so the screen shows progress until the use case answers;
     * success=false maps to VerificationFailure.
     */
    fun checkOtp(emailOrMobile: String, otp: String) {
        sendAction(Action.Loading)
        viewModelScope.launch {
            val response = usecase.executeCheckResetpass(emailOrMobile, otp)
            if (response.success)
                sendAction(Action.VerificationSuccess)
            else
                sendAction(Action.VerificationFailure)
        }
    }

    fun confirmOtp(code: String) {
        sendAction(Action.Loading)
        viewModelScope.launch {
            val response = usecase.executeConfirmOtp(code)
            if (response.success)
                sendAction(Action.VerificationSuccess)
            else
                sendAction(Action.VerificationFailure)
        }
    }

    fun sendOtpAgain(emailOrMobile: String) {
        sendAction(Action.Loading)
        viewModelScope.launch {
            val response = usecase.executeUpdateMobileVerify(emailOrMobile)
            if (response.success)
                sendAction(Action.ResendSuccess)
            else
                if (response.isTooManyRequestStatus()){
                    // A rate-limited resend is not a failure: the server's retry duration starts
                    // the countdown, and its ActivateTimer clears isLoading and isError.
                    countDownTimer(response.retryTimeDuration())
                } else
                    sendAction(Action.ResendFailure)
        }
    }

    //for forget pass resend otp
    fun sendOtpAgainReset(emailOrMobile: String) {
        // Mirrors sendOtpAgain but requests a reset code, with the same rate-limit handling.
        sendAction(Action.Loading)
        viewModelScope.launch {
            val response = usecase.executeSendResetpass(emailOrMobile)
            if (response.success)
                sendAction(Action.ResendSuccess)
            else
                if (response.isTooManyRequestStatus()){
                    countDownTimer(response.retryTimeDuration())
                }
                else
                    sendAction(Action.ResendFailure)
        }
    }


    /**
     * isLoading starts true, so the screen reads as loading until the first action arrives.
     */
    data class ViewState(
        val isLoading: Boolean = true,
        val isError: Boolean = false,
        val navigate: Boolean = false,
        val passToken: String = "",
        val isTimerActive: Boolean = false
    ) :
        BaseViewState

    sealed class Action : BaseAction {
        object VerificationSuccess : Action()
        object VerificationFailure : Action()
        object ResendFailure : Action()
        object ResendSuccess : Action()
        object Loading : Action()
        object ActivateTimer : Action()
    }

    /**
     * Example: a duration of 30000 ms emits the remaining milliseconds to timerLiveData every
     * COUNT_DOWN_INTERVAL, then 0 at finish. viewModelScope runs on the main thread, so the
     * timer's callbacks arrive there, as setValue requires.
     */
    fun countDownTimer(duration: Long) {
        // Cancel the previous timer if exists
        timer?.cancel()
        // Start a new timer
        timer = object : CountDownTimer(duration, Constants.COUNT_DOWN_INTERVAL) {

            override fun onTick(millisUntilFinished: Long) {
                timerLiveData.value = millisUntilFinished
            }

            override fun onFinish() {
                timerLiveData.value = 0L

            }

        }
        // ActivateTimer is sent before start, so isTimerActive is already true when the first tick
        // reaches timerLiveData.
        sendAction(Action.ActivateTimer)

        timer?.start()
    }


    /**
     * Clears only the cached verification data; the timer and ViewState are left untouched.
     */
    fun clearVerificationData() {
        securedStorage.userSecuredStorage.clearVerificationCache()
    }


}
