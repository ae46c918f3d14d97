/*
 * Loads the data for the profile settings screen (current user, countries and interests) and turns
 * each result into an Action, which onReduceState folds into an immutable ViewState copy.
 * loadSettings sends Loading first, then checks the current user before asking for the other two,
 * so a failed user lookup stops the flow early. logout goes through the same usecase but leaves
 * the state untouched.
 */
package com.quarivel.khabbir.feature.profile.presentation.settings

import androidx.lifecycle.viewModelScope
import com.quarivel.khabbir.app.data.model.CountryDAM
import com.quarivel.khabbir.app.data.model.InterestsCurrentDAM
import com.quarivel.khabbir.app.data.model.KhabberError
import com.quarivel.khabbir.app.data.model.UserCurrentInfoDAM
import com.quarivel.khabbir.app.domain.usecase.CommonUsecase
import com.quarivel.khabbir.app.domain.usecase.InterestsUsecase
import com.quarivel.khabbir.library.base.presentation.viewmodel.BaseAction
import com.quarivel.khabbir.library.base.presentation.viewmodel.BaseViewModel
import com.quarivel.khabbir.library.base.presentation.viewmodel.BaseViewState
import kotlinx.coroutines.launch

class ProfileSettingsViewModel(
    private val usecaseCommon: CommonUsecase,
    private val interestsUsecase: InterestsUsecase
) : BaseViewModel<ProfileSettingsViewModel.ViewState, ProfileSettingsViewModel.Action>(ViewState()) {

    /**
     * Countries and interests are requested one after the other, not in parallel, and only once
     * the current user has loaded.
     */
    fun loadSettings(){
        sendAction(Action.Loading)
        viewModelScope.launch {
            val currentUser = usecaseCommon.currentUser()
            // An early return here means countries and interests are never requested when the user
            // lookup fails.
            if(!currentUser.success){
                sendAction(Action.Failure(currentUser.khabberError))
                return@launch
            }
            val countries = usecaseCommon.getCountries()
            val interests = interestsUsecase.loadCurrentInterests()
            // The `!!` calls assume that a successful result always carries non-null data.
            if(interests.success && countries.success){
                sendAction(Action.Success(success = true, currentUser = currentUser.data!! , countries = countries.data!!, interests = interests.data!!))
            }else{
                // When both calls fail, the countries error wins. For example, if countries fail
                // and interests succeed, countries.khabberError is reported.
                sendAction(Action.Failure(if (countries.success) interests.khabberError else countries.khabberError))
            }
        }
    }

    /**
     * No action is sent here, so logging out never changes this state. done runs after the call.
     */
    fun logout(done: () -> Unit){
        viewModelScope.launch {
            usecaseCommon.logout()
            done()
        }
    }

    /**
     * Failure and Loading keep the user, countries and interests from earlier copies. Success and
     * Loading do not clear a previous error.
     */
    override fun onReduceState(viewAction: Action): ViewState {
        return when (viewAction) {
            is Action.Success -> {
                state.copy(
                    isLoading = false,
                    isSuccess = true,
                    currentUser = viewAction.currentUser,
                    countries = viewAction.countries,
                    interests = viewAction.interests
                )
            }
            is Action.Failure -> {
                state.copy(isLoading = false, isSuccess = false, error = viewAction.error)
            }
            is Action.Loading -> {
                state.copy(isLoading = true, isSuccess = false)
            }
        }
    }

    /**
     * isLoading defaults to true, so observers see a loading state before loadSettings runs.
     */
    data class ViewState(
        val isLoading: Boolean = true,
        val isSuccess: Boolean = false,
        val error: KhabberError? = null,
        val currentUser: UserCurrentInfoDAM? = null,
        val countries: List<CountryDAM> = listOf(),
        val interests: List<InterestsCurrentDAM> = listOf()
    ) : BaseViewState

    sealed class Action : BaseAction {
        /**
         * The reducer ignores the success flag and always sets isSuccess to true.
         */
        class Success(val success: Boolean, val currentUser: UserCurrentInfoDAM?, val countries:List<CountryDAM>, val interests: List<InterestsCurrentDAM>) : Action()
        object Loading : Action()
        class Failure(val error: KhabberError) : Action()
    }
}
