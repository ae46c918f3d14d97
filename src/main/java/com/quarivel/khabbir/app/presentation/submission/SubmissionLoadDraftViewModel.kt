/*
 * Loads, saves, submits and deletes one story draft through CommonUsecase, and turns each result
 * into an Action that onReduceState folds into ViewState. The country list is fetched on first use
 * and cached in countries. loadStory waits for that list before it fetches the draft, so the
 * draft's country can be looked up from the cache. currentDraft holds the story the server last
 * returned, and deleteStory reads it. A USER save reports success through the one-shot
 * navigateDraftSuccess event rather than through state.
 */
package com.quarivel.khabbir.app.presentation.submission

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.quarivel.khabbir.app.data.model.CountryDAM
import com.quarivel.khabbir.app.data.model.KhabberError
import com.quarivel.khabbir.app.data.model.StoryModel
import com.quarivel.khabbir.app.domain.usecase.CommonUsecase
import com.quarivel.khabbir.library.base.presentation.viewmodel.BaseAction
import com.quarivel.khabbir.library.base.presentation.viewmodel.BaseViewModel
import com.quarivel.khabbir.library.base.presentation.viewmodel.BaseViewState
import com.quarivel.khabbir.library.base.utils.SingleLiveEvent
import kotlinx.coroutines.launch
import timber.log.Timber

class SubmissionLoadDraftViewModel(private val usecase: CommonUsecase) :
    BaseViewModel<SubmissionLoadDraftViewModel.ViewState, SubmissionLoadDraftViewModel.Action>(ViewState()) {
    /**
     * Null means not fetched yet; loadCountries fills it on the first successful fetch and reuses
     * it afterwards.
     */
    var countries: List<CountryDAM>? = null
    var selectedCountry: CountryDAM? = null
    /**
     * Ends up true only for a silent, unsubmitted save of a new draft: SILENT with id null gives
     * true, but SILENT with id 5 sets true at first and then false inside the coroutine.
     */
    var isFirstAutoSave = true

    fun loadStory(storyId: Int) {
        // -1 means there is no stored draft, so the initial success is reported at once with no
        // network call.
        if (storyId != -1) {
            sendAction(Action.DraftLoading())
            // If the country fetch fails, the draft is never requested and only a Failure action
            // is sent.
            loadCountries {
                viewModelScope.launch {
                    val response = usecase.loadDraftById(storyId)
                    if (response.success) {
                        // With no callback this only sets selectedCountry, and the countries are
                        // already cached at this point.
                        response.data!!.countryId?.let { findCountryById(it) }
                        // The draft is stored before the INITIAL success action is sent, so it is
                        // already there when that action is reduced into state.
                        currentDraft.value = response.data
                        sendAction(Action.DraftLoadSuccess(DraftSaveCallType.INITIAL))
                        Timber.v(response.data.toString())
                    } else {
                        sendAction(Action.Failure(response.khabberError))
                    }
                }
            }
        } else {
            sendAction(Action.DraftLoadSuccess(DraftSaveCallType.INITIAL))
        }
    }

    fun saveOrUpdateDraft(
        id: Int?,
        title: String,
        detail: String?,
        tags: List<String>?,
        countryId: Int?,
        locationLink: String?,
        parentId: Int?,
        attachments: List<Int>,
        urls: List<String>,
        submitted: Boolean,
        saveDraftType: DraftSaveCallType
    ) {
        // This is set before the coroutine starts, and it may be cleared again when an existing
        // draft is updated.
        isFirstAutoSave = saveDraftType == DraftSaveCallType.SILENT && !submitted
        viewModelScope.launch {
            // Submitting goes through updateReport with id!!, so it needs a draft that already has
            // an id. Every branch uses tags!!, so null tags throw.
            val response = if (submitted) {
                usecase.updateReport(
                    id!!,
                    title,
                    detail,
                    tags!!,
                    countryId,
                    locationLink,
                    attachments,
                    urls,
                    true
                )
            } else {
                // With no id a new draft is created. An update always passes null in place of
                // parentId.
                if (id == null) {
                    usecase.saveToDraft(
                        title,
                        detail,
                        tags!!,
                        countryId,
                        locationLink,
                        parentId,
                        attachments,
                        urls
                    )
                } else {
                    isFirstAutoSave = false
                    usecase.updateDraft(
                        id,
                        title,
                        detail,
                        tags!!,
                        countryId,
                        locationLink,
                        null,
                        attachments,
                        urls
                    )
                }
            }

            if (response.success) {
                // The cast expects all three use-case calls to return a StoryModel.
                currentDraft.value = response.data as StoryModel
                // INITIAL falls into else, so the draft is stored but no action or event follows.
                when (saveDraftType) {
                    DraftSaveCallType.SILENT -> {
                        sendAction(Action.DraftSaveSuccess(DraftSaveCallType.SILENT))
                    }
                    DraftSaveCallType.USER -> {
                        // Firing a single event means the navigation happens once for each save,
                        // not again whenever state is re-observed.
                        navigateDraftSuccess.value = 1
                    }
                    DraftSaveCallType.CHAT -> {
                        sendAction(Action.DraftSaveSuccess(DraftSaveCallType.CHAT))
                    }
                    else -> {
                    }
                }
            } else {
                sendAction(Action.Failure(response.khabberError))
            }
        }
    }

    internal fun findCountryByIso(countryIso: String, onFound: ((CountryDAM?) -> Unit)) {
        loadCountries {
            // When no iso matches, selectedCountry becomes null and onFound still runs with null.
            selectedCountry = countries?.firstOrNull { it.iso == countryIso }
            Timber.i("findCountryByIso $selectedCountry")
            onFound(selectedCountry)
        }
    }

    internal fun findCountryById(countryId: Int, onFound: ((name: String) -> Unit)? = null) {
        loadCountries {
            selectedCountry = countries?.firstOrNull { it.id == countryId }
            // Unlike findCountryByIso, the callback runs only when a country matches.
            selectedCountry?.let { onFound?.invoke(it.nicename) }
        }
    }

    /**
     * The callback runs only once the countries list is available. If the fetch fails, it is never
     * called and a Failure action reports the error instead, so loadStory doesn't stay loading.
     */
    private fun loadCountries(onLoaded: () -> Unit) {
        // Every call made before the first fetch finishes starts its own fetch, because countries
        // stays null until a response arrives.
        if (countries == null) {
            viewModelScope.launch {
                val response = usecase.getCountries()
                if (response.success) {
                    countries = response.data!!
                    onLoaded()
                } else sendAction(Action.Failure(response.khabberError))
            }
        } else {
            onLoaded()
        }
    }

    fun deleteStory() {
        // Does nothing when no draft is loaded.
        currentDraft.value?.let {
            viewModelScope.launch {
                val response = usecase.deleteStory(it.id)
                if (response.success) {
                    // Clearing the draft means a second call cannot delete the same id again.
                    currentDraft.value = null
                    sendAction(Action.DraftDeleteSuccess)
                } else {
                    sendAction(Action.Failure(response.khabberError))
                }
            }
        }
    }

    /**
     * isLoading starts true, so the screen shows loading until the first action is reduced.
     */
    data class ViewState(
        val isLoading: Boolean = true,
        val isSuccess: Boolean = false,
        val isDeleteDraftSuccess: Boolean = false,
        val isInitial: Boolean = false,
        val error: KhabberError? = null,
        val saveDraftType: DraftSaveCallType = DraftSaveCallType.USER
    ) : BaseViewState

    sealed class Action : BaseAction {
        class DraftLoadSuccess(val saveDraftType: DraftSaveCallType) : Action()
        class DraftSaveSuccess(val saveDraftType: DraftSaveCallType) : Action()
        object DraftDeleteSuccess : Action()
        class DraftLoading : Action()
        class Failure(val error: KhabberError) : Action()
    }

    /**
     * The success branches never reset error, so an error from an earlier failure stays in state
     * after a later success.
     */
    override fun onReduceState(viewAction: Action) = when (viewAction) {
        is Action.DraftLoadSuccess -> {
            state.copy(
                isLoading = false,
                isSuccess = true,
                isDeleteDraftSuccess = false,
                isInitial = true,
                saveDraftType = viewAction.saveDraftType
            )
        }
        is Action.DraftSaveSuccess -> {
            state.copy(
                isLoading = false,
                isSuccess = true,
                isDeleteDraftSuccess = false,
                isInitial = false,
                saveDraftType = viewAction.saveDraftType
            )
        }
        is Action.DraftDeleteSuccess -> {
            // saveDraftType keeps its previous value.
            state.copy(
                isLoading = false,
                isSuccess = true,
                isDeleteDraftSuccess = true,
                isInitial = false
            )
        }
        is Action.Failure -> {
            // The isInitial and isDeleteDraftSuccess flags keep whatever values they had before
            // the failure.
            state.copy(
                isLoading = false,
                isSuccess = false,
                error = viewAction.error
            )
        }
        is Action.DraftLoading -> {
            state.copy(
                isLoading = true
            )
        }
    }

    val navigateDraftSuccess = SingleLiveEvent<Int>()

    /**
     * The LiveData is created on first access and holds no value until a load or save succeeds.
     */
    val currentDraft: MutableLiveData<StoryModel> by lazy {
        MutableLiveData<StoryModel>()
    }
}
