/*
 * Loads the country list for a picker screen and tracks its loading, success and error state.
 * loadCountries sends Loading, then asks the use case for countries inside viewModelScope. On
 * success it publishes the list through coutries and then sends Success; otherwise it sends
 * Failure with the response error.
 */
package com.quarivel.khabbir.app.presentation.countrypicker

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.quarivel.khabbir.app.data.model.CountryDAM
import com.quarivel.khabbir.app.data.model.KhabberError
import com.quarivel.khabbir.app.domain.usecase.CommonUsecase
import com.quarivel.khabbir.library.base.presentation.viewmodel.BaseAction
import com.quarivel.khabbir.library.base.presentation.viewmodel.BaseViewModel
import com.quarivel.khabbir.library.base.presentation.viewmodel.BaseViewState
import kotlinx.coroutines.launch

class CountryPickerViewModel(val usecase: CommonUsecase) :
    BaseViewModel<CountryPickerViewModel.ViewState, CountryPickerViewModel.Action>(ViewState()) {
    /**
     * Created on first access; assigned only when a response succeeds.
     */
    val coutries: MutableLiveData<List<CountryDAM>> by lazy {
        MutableLiveData()
    }

    data class ViewState(
        val isLoading: Boolean = true,
        val isSuccess: Boolean = false,
        val error: KhabberError? = null
    ) : BaseViewState

    sealed class Action : BaseAction {
        class Success(val success: Boolean) : Action()
        object Loading : Action()
        class Failure(val error: KhabberError) : Action()
    }

    /**
     * Loading changes only isLoading, and Success does not clear error, so a Failure's error stays
     * in later states.
     */
    override fun onReduceState(viewAction: Action): ViewState = when (viewAction) {
        is Action.Success -> state.copy(isLoading = false, isSuccess = true)
        is Action.Failure -> state.copy(isLoading = false, isSuccess = false, error = viewAction.error)
        Action.Loading -> state.copy(isLoading = true)
    }

    fun loadCountries() {
        sendAction(Action.Loading)
        viewModelScope.launch {
            val response = usecase.getCountries()
            if (response.success) {
                coutries.value = response.data

                // Sent after the list is assigned, so an observer reacting to isSuccess can
                // already read coutries.
                sendAction(Action.Success(true))
            } else {
                sendAction(Action.Failure(response.khabberError))
            }
        }
    }
}
