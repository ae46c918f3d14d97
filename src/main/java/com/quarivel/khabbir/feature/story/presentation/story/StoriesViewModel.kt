/*
 * Loads one page of stories for a status through the use case on viewModelScope, puts the result
 * in the stories LiveData and reports progress as Actions. onReduceState turns each Action into a
 * copy of the current ViewState, so fields an Action does not set keep their old values. A success
 * marks whether the page adds to earlier pages or replaces them.
 */
package com.quarivel.khabbir.feature.story.presentation.story

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import com.quarivel.khabbir.app.data.enum_.StatusTypes
import com.quarivel.khabbir.app.data.model.KhabberError
import com.quarivel.khabbir.app.data.model.StoryModel
import com.quarivel.khabbir.feature.story.domain.usecase.StoryUsecase
import com.quarivel.khabbir.library.base.presentation.viewmodel.BaseAction
import com.quarivel.khabbir.library.base.presentation.viewmodel.BaseViewModel
import com.quarivel.khabbir.library.base.presentation.viewmodel.BaseViewState

import kotlinx.coroutines.launch

class StoriesViewModel(private val usecase: StoryUsecase) : BaseViewModel<StoriesViewModel.ViewState, StoriesViewModel.Action>(ViewState()) {

    /**
     * Holds only the latest page; each success swaps in a new ArrayList copied from response.data.
     */
    val stories by lazy { MutableLiveData<ArrayList<StoryModel>>() }

    /**
     * The when covers every subclass of the sealed Action, so a new subclass needs a branch here;
     * Failure keeps the previous update and total.
     */
    override fun onReduceState(viewAction: Action) = when (viewAction) {
        is Action.Success -> state.copy(isLoading = false, isError = false, update = viewAction.update, total = viewAction.total)
        is Action.Failure -> state.copy(isLoading = false, isError = true, error = viewAction.error)
        Action.Loading -> state.copy(isLoading = true, isError = false)
    }

    fun loadStories(status: StatusTypes, page: Int) {
        // Only the first page shows loading; page 2 leaves isLoading as it was.
        if (page == 0) sendAction(Action.Loading)

        viewModelScope.launch {
            val response = usecase.stories(status, page)

            if (response.success) {
                // A successful response must carry non-null data, or the !! throws inside the
                // coroutine.
                stories.value = ArrayList(response.data!!)

                // Page 0 gives false (replace the list); page 3 gives true (add to it).
                val update = page > 0

                sendAction(Action.Success(status, update, response.totalCount))

            } else sendAction(Action.Failure(response.khabberError))
        }

    }

    sealed class Action : BaseAction {
        class Success(val status: StatusTypes, val update: Boolean, val total: Int) : Action()
        object Loading : Action()
        class Failure(val error: KhabberError) : Action()
    }

    data class ViewState(
            val isLoading: Boolean = true,
            val isError: Boolean = false,
            val error: KhabberError? = null,
            val update: Boolean = false,
            val total: Int = 0
    ) : BaseViewState
}
