/*
 * Loads a page of stories through the use case and reports the result in two places: the story
 * list goes into a LiveData, and a reduced view state records loading, success, error, paging and
 * total count. loadStories runs in viewModelScope and sets the list before it sends the Success
 * action.
 */
package com.quarivel.khabbir.feature.home.presentation.home

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import com.quarivel.khabbir.app.data.model.KhabberError
import com.quarivel.khabbir.app.data.model.StoryModel
import com.quarivel.khabbir.feature.home.domain.usecase.HomeUsecase
import com.quarivel.khabbir.library.base.presentation.viewmodel.BaseAction
import com.quarivel.khabbir.library.base.presentation.viewmodel.BaseViewModel
import com.quarivel.khabbir.library.base.presentation.viewmodel.BaseViewState

import kotlinx.coroutines.launch

class HomeViewModel(private val usecase: HomeUsecase) :
    BaseViewModel<HomeViewModel.ViewState, HomeViewModel.Action>(ViewState()) {

    /**
     * Holds only the latest loaded page. Each successful load replaces the list rather than
     * appending to it.
     */
    val stories by lazy { MutableLiveData<ArrayList<StoryModel>>() }

    override fun onReduceState(viewAction: Action): ViewState {
        return when (viewAction) {
            is Action.Success -> {
                // Copying keeps fields the action does not set, so an error from an earlier
                // failure stays in the state after a success.
                state.copy(
                    isLoading = false, isSuccess = true,
                    update = viewAction.update, refresh = viewAction.refresh,
                    total = viewAction.total
                )
            }

            is Action.Failure -> {
                state.copy(
                    isLoading = false, isSuccess = false, error = viewAction.error
                )
            }
            Action.Loading -> {
                state.copy(
                    isLoading = true, isSuccess = false
                )
            }
        }
    }

    fun loadStories(page: Int, refresh: Boolean = false) {
        viewModelScope.launch {
            val res = usecase.stories(page)
            if (res.success) {
                // A successful result is expected to carry data, because the non-null assertion
                // throws if it is null.
                stories.value = ArrayList(res.data!!)
                // update is true for any page above zero. For example, page 0 gives false and page
                // 2 gives true.
                sendAction(Action.Success(page > 0, res.totalCount, refresh))
            } else {
                sendAction(Action.Failure(res.khabberError))
            }
        }
    }

    /**
     * The defaults start the screen in the loading state with no error and a total of zero.
     */
    data class ViewState(
        val isLoading: Boolean = true,
        val isSuccess: Boolean = false,
        val error: KhabberError? = null,
        val update: Boolean = false,
        val refresh: Boolean = false,
        val total: Int = 0
    ) : BaseViewState

    sealed class Action : BaseAction {
        class Success(val update: Boolean, val total: Int, val refresh: Boolean) : Action()
        object Loading : Action()
        class Failure(val error: KhabberError) : Action()
    }
}
