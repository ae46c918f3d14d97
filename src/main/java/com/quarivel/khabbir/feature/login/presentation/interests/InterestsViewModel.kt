/*
 * Keeps the state of the interests screen. loadIntersets and updateInterests each send Loading
 * first, then call the use case in viewModelScope and turn the response into LoadSuccess,
 * UpdateSuccess or Failure, which onReduceState folds into a new ViewState. The fetched list is
 * kept in interestsList rather than in ViewState, and the caller fills interestsSelection before
 * updateInterests sends it.
 */
package com.quarivel.khabbir.feature.login.presentation.interests

import androidx.lifecycle.viewModelScope
import com.quarivel.khabbir.app.data.model.InterestsDAM
import com.quarivel.khabbir.app.data.model.KhabberError
import com.quarivel.khabbir.app.domain.usecase.InterestsUsecase
import com.quarivel.khabbir.library.base.presentation.viewmodel.BaseAction
import com.quarivel.khabbir.library.base.presentation.viewmodel.BaseViewModel
import com.quarivel.khabbir.library.base.presentation.viewmodel.BaseViewState
import kotlinx.coroutines.launch
import java.util.ArrayList

class InterestsViewModel(private val usecase: InterestsUsecase) :
  BaseViewModel<InterestsViewModel.ViewState, InterestsViewModel.Action>(ViewState()) {

    /**
     * LoadSuccess marks the load as done through isLoaded = true. Loading changes only isLoading,
     * so earlier flags and any earlier error stay in the state.
     */
    override fun onReduceState(viewAction: Action) = when (viewAction) {

        is Action.LoadSuccess -> state.copy(isLoading = false, isLoaded = true, update = false)

        is Action.Failure ->
            state.copy(isLoading = false, isLoaded = false, error = viewAction.error,update = false)

        is Action.UpdateSuccess -> state.copy(isLoading = false, isLoaded = false,update = true)

        Action.Loading -> state.copy(isLoading = true)
    }

    /**
     * Ids collected here are passed unchanged to the use case, duplicates included.
     */
    val interestsSelection: MutableList<Int> = mutableListOf()

    var interestsList: List<InterestsDAM>? = ArrayList()

    fun loadIntersets() {
        sendAction(Action.Loading)

        viewModelScope.launch {
            val response = usecase.loadInterests()
            if (response.success) {
                // Assigned before LoadSuccess is sent, so an observer reacting to isLoaded reads
                // the new list; a null data value is stored as null.
                interestsList = response.data
                sendAction(Action.LoadSuccess(true))
            } else {
                sendAction(Action.Failure(response.khabberError))
            }
        }
    }

    fun updateInterests() {
        sendAction(Action.Loading)

        viewModelScope.launch {
            val response = usecase.updateInterests(interestsSelection)
            if (response.success) {

                sendAction(Action.UpdateSuccess(true))
            } else {
                sendAction(Action.Failure(response.khabberError))
            }
        }
    }

    /**
     * isLoading defaults to true, so the first observed state shows loading even before any call
     * is made.
     */
    data class ViewState(
      val isLoading: Boolean = true,
      val isLoaded: Boolean = false,
      val update: Boolean = false,
      val error: KhabberError? = null
    ) : BaseViewState

    sealed class Action : BaseAction {
        /**
         * The success value is not read by onReduceState; only the action type decides the new
         * state.
         */
        class LoadSuccess(val success: Boolean) : Action()
        class UpdateSuccess(val success: Boolean) : Action()

        object Loading : Action()
        class Failure(val error: KhabberError) : Action()
    }
}
