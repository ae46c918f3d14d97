/*
 * Loads pages of draft stories and deletes drafts through the use case, turning each result into
 * an action that onReduceState folds into one ViewState. Both calls launch in viewModelScope, so
 * their work ends when the view model is cleared. Page 0 first emits Loading; later pages skip it
 * and emit Success with update set, so the view appends rather than replaces.
 */
package com.quarivel.khabbir.feature.mydraft.presentation.mydrafts

import androidx.lifecycle.viewModelScope

import com.quarivel.khabbir.app.data.model.KhabberError
import com.quarivel.khabbir.app.data.model.StoryModel
import com.quarivel.khabbir.feature.mydrafts.domain.usecase.MyDraftsUsecase
import com.quarivel.khabbir.library.base.presentation.viewmodel.BaseAction
import com.quarivel.khabbir.library.base.presentation.viewmodel.BaseViewModel
import com.quarivel.khabbir.library.base.presentation.viewmodel.BaseViewState

import kotlinx.coroutines.launch

class MyDraftViewModel(
    private val usecase: MyDraftsUsecase
) : BaseViewModel<MyDraftViewModel.ViewState, MyDraftViewModel.Action>(
    initialState = ViewState()
) {

    sealed class Action : BaseAction {
        class Success(
            val update: Boolean,
            val drafts: ArrayList<StoryModel>,
            val total: Int
        ) : Action()

        class DeleteSuccess : Action()
        class Failure(val error: KhabberError) : Action()
        object Loading : Action()
    }
    /**
     * Starts in the loading state so the view shows progress before the first page arrives.
     */
    data class ViewState(
        val isLoading: Boolean = true,
        val isSuccess: Boolean = false,
        val isDelete: Boolean = false,
        val drafts: ArrayList<StoryModel> = ArrayList(),
        val error: KhabberError? = null,
        val update: Boolean = false,
        val total: Int = 0
    ) : BaseViewState

    /**
     * Pages count from 0. A failed response leaves the previous drafts in state and only records
     * the error.
     */
    fun loadDrafts(page: Int) {
        if (page == 0)
            sendAction(Action.Loading)
        viewModelScope.launch {
            val response = usecase.drafts(page)
            if (response.success)
                sendAction(
                    Action.Success(
                    // later pages are appended to the list already shown
                    update = page > 0,
                    drafts = ArrayList(response.data!!),
                    total = response.totalCount
                ))
            else
                sendAction(Action.Failure(response.khabberError))
        }
    }

    /**
     * On success only the flags change. The drafts list in state stays as it was.
     */
    fun deleteStory(id: Int){
        viewModelScope.launch {
            val response = usecase.deleteStory(id)
            if (response.success)
                sendAction(Action.DeleteSuccess())
            else
                sendAction(Action.Failure(response.khabberError))
        }
    }

    /**
     * Each branch copies the current state, so fields an action does not set carry over. For
     * example, a Failure after a Success keeps the old drafts and total, and isDelete is reset
     * only by a later Success.
     */
    override fun onReduceState(viewAction: Action): ViewState = when (viewAction) {
        is Action.Loading -> state.copy(isLoading = true, isSuccess = false)
        is Action.Success -> state.copy(
            isLoading = false,
            isSuccess = true,
            isDelete = false,
            drafts = viewAction.drafts,
            update = viewAction.update,
            total = viewAction.total
        )
        is Action.Failure -> state.copy(isLoading = false, isSuccess = false, error = viewAction.error)
        is Action.DeleteSuccess -> state.copy(isLoading = false, isSuccess = true, isDelete = true)
    }
}
