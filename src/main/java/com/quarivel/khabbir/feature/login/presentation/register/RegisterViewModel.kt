/*
 * Checks whether an entered email or mobile can be used for registration and exposes the result as
 * view state plus a navigation event. checkEmailOrMobile first sends Loading, then calls the use
 * case in viewModelScope. On success it sends Success and emits PhoneNumberFragment.REGISTER on
 * navigateNext; otherwise it sends Failure with the returned error. onReduceState turns each
 * Action into a copy of the current state.
 */
package com.quarivel.khabbir.feature.login.presentation.register

import androidx.lifecycle.viewModelScope

import com.quarivel.khabbir.app.data.model.KhabberError
import com.quarivel.khabbir.feature.login.domain.usecase.RegisterUsecase
import com.quarivel.khabbir.feature.login.presentation.phonenumber.PhoneNumberFragment
import com.quarivel.khabbir.library.base.presentation.viewmodel.BaseAction
import com.quarivel.khabbir.library.base.presentation.viewmodel.BaseViewModel
import com.quarivel.khabbir.library.base.presentation.viewmodel.BaseViewState
import com.quarivel.khabbir.library.base.utils.SingleLiveEvent

import kotlinx.coroutines.launch

class RegisterViewModel(
  private val usecase: RegisterUsecase
) : BaseViewModel<RegisterViewModel.ViewState, RegisterViewModel.Action>(ViewState()) {

  val navigateNext = SingleLiveEvent<Int>()

  /**
   * Success keeps any earlier error, so error can still be set while isSuccess is true; Loading
   * keeps both isSuccess and error.
   */
  override fun onReduceState(viewAction: RegisterViewModel.Action): ViewState = when (viewAction) {
    is Action.Success -> state.copy(isLoading = false, isSuccess = true, error = state.error)
    is Action.Failure -> state.copy(isLoading = false, isSuccess = false, error = viewAction.error)
    is Action.Loading -> state.copy(isLoading = true, isSuccess = state.isSuccess, error = state.error)
  }

  fun checkEmailOrMobile(emailMobile: String){
    sendAction(RegisterViewModel.Action.Loading)
    viewModelScope.launch {
      val response= usecase.executeCheckEmailMobile(emailMobile)
      if(response.success){
        sendAction(Action.Success(true))
        // Emitted after Success is sent, so the state already shows success when navigation is
        // requested.
        navigateNext.value = PhoneNumberFragment.REGISTER
      }else{
        sendAction(Action.Failure(response.khabberError))
      }

    }
  }

  sealed class Action : BaseAction {
    class Success(val success: Boolean) : Action()
    object Loading : Action()
    class Failure(val error: KhabberError) : Action()
  }

  /**
   * isLoading defaults to true, so a fresh state reads as loading before any check has run.
   */
  data class ViewState(
    val isLoading: Boolean = true,
    val isSuccess: Boolean = false,
    val error: KhabberError? = null
  ) : BaseViewState
}
