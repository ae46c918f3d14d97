/*
 * Holds the invite screen's state and loads the current user for it. getInvitationCode emits
 * Loading, then fetches the user in viewModelScope and emits Success or Failure. Each action goes
 * through sendAction to onReduceState, which builds the next ViewState by copying the previous
 * one. getShareMessage builds the invite text from whatever user the latest state holds.
 */
package com.quarivel.khabbir.feature.invitation.presentation.invite

import androidx.lifecycle.viewModelScope

import com.quarivel.khabbir.app.data.model.KhabberError
import com.quarivel.khabbir.app.data.model.UserCurrentInfoDAM
import com.quarivel.khabbir.app.domain.usecase.CommonUsecase
import com.quarivel.khabbir.library.base.presentation.viewmodel.BaseAction
import com.quarivel.khabbir.library.base.presentation.viewmodel.BaseViewModel
import com.quarivel.khabbir.library.base.presentation.viewmodel.BaseViewState

import kotlinx.coroutines.launch

class InviteViewModel(val usecase : CommonUsecase): BaseViewModel<InviteViewModel.ViewState, InviteViewModel.Action>(ViewState()) {

    /**
     * Each branch copies the prior state, so fields it does not name carry over. Loading keeps the
     * old user and error, Failure keeps the last loaded user, and Success keeps any earlier error.
     */
    override fun onReduceState(viewAction: Action) = when(viewAction){

        is Action.Success -> state.copy( isLoading = false, isSuccess = true, currentUser = viewAction.user)

        is Action.Failure -> state.copy(isLoading = false, isSuccess = false, error = viewAction.error)

        is Action.Loading -> state.copy(isLoading = true, isSuccess = false)

    }

    fun getInvitationCode(){
        sendAction(Action.Loading)
        viewModelScope.launch {
            val response = usecase.currentUser()
            if(response.success){
                // A successful response must carry a UserCurrentInfoDAM. Null data throws here.
                sendAction(Action.Success(true, response.data!!))
            }else{
                sendAction(Action.Failure(response.khabberError))
            }
        }
    }

    /**
     * Reads the user straight from stateLiveData, so the name, code and link come from the last
     * Success. Before a Success arrives, those values are null.
     */
    fun getShareMessage() : String {
        val user= stateLiveData.value?.currentUser
        return "YOUR FRIEND ${user?.name} THOUGHT YOU’D LOVE\n" +
                "\n" +
                "TO BE PART OF THE EXCLUSIVE KAHBBIR EXPERIENCE\n" +
                "\n" +
                "Start earning money doing what you love!\n" +
                "\n" +
                "Khabbir is a global platform where reporters\n" +
                "\n" +
                "can get paid for sharing their articles”\n" +
                "\n" +
                "Please use the following code to register:\n" +
                "\n" +
                "CODE: ${user?.invitationCode}\n" +
                "\n" +
                "${user?.invitationLink} (if sms): Download KHABBIR"

    }

    sealed class Action: BaseAction {
        object Loading: Action()
        class Failure(val error: KhabberError): Action()
        class Success(val success:Boolean, val user: UserCurrentInfoDAM): Action()
    }

    /**
     * The defaults start in the loading state with no user and no error, which matches the screen
     * before any load finishes.
     */
    data class ViewState(val isLoading: Boolean = true,
                         val isSuccess: Boolean = false,
                         val currentUser: UserCurrentInfoDAM? = null,
                         val error: KhabberError? = null): BaseViewState
}
