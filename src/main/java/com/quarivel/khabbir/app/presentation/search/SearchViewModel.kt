/*
 * Runs a paged story search on viewModelScope and reports the outcome in two ways: the returned
 * stories replace the value of results, and a Success or Failure action goes through sendAction,
 * which onReduceState folds into a copy of the current ViewState. Loading is handled by the
 * reducer but never sent by this class.
 */
package com.quarivel.khabbir.app.presentation.search

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.quarivel.khabbir.app.data.model.KhabberError
import com.quarivel.khabbir.app.data.model.StoryModel
import com.quarivel.khabbir.app.domain.usecase.CommonUsecase
import com.quarivel.khabbir.library.base.presentation.viewmodel.BaseAction
import com.quarivel.khabbir.library.base.presentation.viewmodel.BaseViewModel
import com.quarivel.khabbir.library.base.presentation.viewmodel.BaseViewState
import kotlinx.coroutines.launch

class SearchViewModel(private val usecase: CommonUsecase) :
    BaseViewModel<SearchViewModel.ViewState, SearchViewModel.Action>(ViewState()) {

    val results: MutableLiveData<ArrayList<StoryModel>> by lazy {
        MutableLiveData<ArrayList<StoryModel>>()
    }

    /**
     * refresh plays no part in choosing the endpoint; it is only copied into the Success action
     * and from there into ViewState.
     */
    fun loadStories(status: String, page: Int, refresh: Boolean = false, query:String) {
        viewModelScope.launch {
            // Submitted stories are searched on the home endpoint, all others on the current one
            val data = if(status == "SUBMITTED") {
                usecase.searchStoriesHome(page, status, query)
            } else {
                usecase.searchStoriesCurrent(page, status, query)
            }
            if (data.success) {
                results.value = ArrayList(data.data!!)
                // update is true for any page above 0, so page 0 reads as a first load and page 3
                // as more results; total comes from the response's totalCount.
                sendAction(
                    Action.Success(
                        update = page > 0,
                        total = data.totalCount,
                        refresh = refresh
                    )
                )
            } else {
                sendAction(Action.Failure(data.khabberError))
            }
        }
    }

    /**
     * Failure keeps the update, refresh and total of the prior state and only replaces the error,
     * while Success leaves any earlier error in place.
     */
    override fun onReduceState(viewAction: Action): ViewState = when (viewAction) {
        is Action.Success -> state.copy(
            isLoading = false,
            isSuccess = true,
            update = viewAction.update,
            refresh = viewAction.refresh,
            total = viewAction.total
        )
        is Action.Failure -> state.copy(
            isLoading = false,
            isSuccess = false,
            error = viewAction.error
        )
        is Action.Loading -> state.copy(isLoading = true, isSuccess = false)
    }

    /**
     * isLoading starts true, so the state reads as loading until the first Success or Failure is
     * reduced.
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
        object Loading : Action()
        class Success(
            val update: Boolean,
            val total: Int,
            val refresh: Boolean,
        ) :
            Action()

        class Failure(val error: KhabberError) : Action()
    }
}
