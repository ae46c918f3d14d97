/*
 * Loads a story by id through the home use case and exposes it as LiveData, while tracking
 * loading, success and error in an immutable ViewState. loadStory first sends Loading, then
 * fetches inside viewModelScope; on success it stores the data in story and sends Success,
 * otherwise it sends Failure carrying the use case's error. onReduceState turns each action into a
 * copy of the current state.
 */
package com.quarivel.khabbir.feature.home.presentation.report

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.quarivel.khabbir.app.data.model.KhabberError
import com.quarivel.khabbir.app.data.model.StoryModel
import com.quarivel.khabbir.feature.home.domain.usecase.HomeUsecase
import com.quarivel.khabbir.library.base.presentation.viewmodel.BaseAction
import com.quarivel.khabbir.library.base.presentation.viewmodel.BaseViewModel
import com.quarivel.khabbir.library.base.presentation.viewmodel.BaseViewState
import kotlinx.coroutines.launch

class SubmitReportViewModel(val usecase: HomeUsecase) :
    BaseViewModel<SubmitReportViewModel.ViewState, SubmitReportViewModel.Action>(
        ViewState()
    ) {


    override fun onReduceState(viewAction: Action): ViewState {
        return when (viewAction) {

            is Action.Success ->
                state.copy(isLoading = false, isSuccess = true)

            is Action.Failure ->
                state.copy(isLoading = false, isSuccess = false, error = viewAction.error)

            Action.Loading ->
                state.copy(isLoading = true, isSuccess = false)
        }
    }


    val story: MutableLiveData<StoryModel> by lazy { MutableLiveData<StoryModel>() }


    fun loadStory(id: Int) {
        sendAction(Action.Loading)
        viewModelScope.launch {
            val response = usecase.storyById(id)

            if (response.success) {
                // The story is set before Success is sent, so an observer reacting to the success
                // state can already read it.
                story.value = response.data
                sendAction(Action.Success(true))
            } else {
                sendAction(Action.Failure(response.khabberError))
            }
        }
    }

    /**
     * Defaults start with isLoading true, so the state reports loading even before loadStory runs.
     */
    data class ViewState(
        val isLoading: Boolean = true,
        val isSuccess: Boolean = false,
        val error: KhabberError? = null,
    ) : BaseViewState

    sealed class Action : BaseAction {
        /**
         * onReduceState ignores this flag; only the action's type decides the new state.
         */
        class Success(val success: Boolean) : Action()
        object Loading : Action()
        class Failure(val error: KhabberError) : Action()
    }


}
