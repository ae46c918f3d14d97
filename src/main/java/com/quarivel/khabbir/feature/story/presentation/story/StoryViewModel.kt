/*
 * Holds the story screen's loading and error flags as an immutable ViewState, and turns each
 * dispatched Action into a new state inside onReduceState by copying the current state. A Failure
 * stores its error, while Loading and Success only reset the flags.
 */
package com.quarivel.khabbir.feature.story.presentation.story

import com.quarivel.khabbir.app.data.enum_.StatusTypes
import com.quarivel.khabbir.app.data.model.KhabberError
import com.quarivel.khabbir.feature.story.domain.usecase.StoryUsecase
import com.quarivel.khabbir.library.base.presentation.viewmodel.BaseAction
import com.quarivel.khabbir.library.base.presentation.viewmodel.BaseViewModel
import com.quarivel.khabbir.library.base.presentation.viewmodel.BaseViewState

class StoryViewModel(private val usecase: StoryUsecase) :
    BaseViewModel<StoryViewModel.ViewState, StoryViewModel.Action>(ViewState()) {

    /**
     * Defaults have isLoading true, so a fresh screen starts out in the loading state before any
     * Action arrives.
     */
    data class ViewState(
        val isLoading: Boolean = true,
        val isError: Boolean = false,
        val error: KhabberError? = null
    ) : BaseViewState

    /**
     * Sealed, so the when in onReduceState covers every case without an else branch.
     */
    sealed class Action : BaseAction {
        class Success(val status: StatusTypes) : Action()
        object Loading : Action()
        class Failure(val error: KhabberError) : Action()
    }

    // Loading and Success keep the previous error value
    override fun onReduceState(viewAction: Action) = when (viewAction) {
        is Action.Loading -> state.copy(isLoading = true, isError = false)

        is Action.Failure -> state.copy(
            isLoading = false, isError = true, error = viewAction.error
        )

        is Action.Success -> state.copy(isLoading = false, isError = false)


    }
}
