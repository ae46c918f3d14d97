/*
 * Loads, edits and saves the user's bank details for a profile screen. loadBankDetails fills
 * bankDetails, countrySelected and fileAttachment from the use cases, and uploadIDattachment
 * replaces fileAttachment. postBankDetails reads the selected country and the attachment, then
 * updates or creates the record depending on whether bankDetails holds a value. Page progress and
 * outcome go through sendAction into onReduceState, which builds the ViewState, while uploads
 * report progress on their own attachmentLoading flag.
 */
package com.quarivel.khabbir.feature.profile.presentation.bank

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.quarivel.khabbir.app.data.model.CountryDAM
import com.quarivel.khabbir.app.data.model.FileAttachment
import com.quarivel.khabbir.app.data.model.KhabberError
import com.quarivel.khabbir.app.domain.usecase.CommonUsecase
import com.quarivel.khabbir.feature.home.domain.usecase.ProfileUsecase
import com.quarivel.khabbir.feature.profile.data.model.ProfileBankDetailsDAM
import com.quarivel.khabbir.library.base.presentation.viewmodel.BaseAction
import com.quarivel.khabbir.library.base.presentation.viewmodel.BaseViewModel
import com.quarivel.khabbir.library.base.presentation.viewmodel.BaseViewState
import kotlinx.coroutines.launch

class ProfileBankViewModel(
    private val usecase: ProfileUsecase,
    private val usecaseCommon: CommonUsecase
) : BaseViewModel<ProfileBankViewModel.ViewState, ProfileBankViewModel.Action>(ViewState()) {

    val countrySelected by lazy { MutableLiveData<CountryDAM>() }
    val fileAttachment by lazy { MutableLiveData<FileAttachment>() }
    val attachmentLoading by lazy { MutableLiveData<Boolean>() }
    val bankDetails by lazy { MutableLiveData<ProfileBankDetailsDAM?>() }
    var requestAmount: Int? = null

    /**
     * isLoading starts as true, so the screen shows progress until the first action is reduced.
     */
    data class ViewState(
        val isLoading: Boolean = true,
        val isSuccess: Boolean = false,
        val error: KhabberError? = null
    ) : BaseViewState

    sealed class Action : BaseAction {
        class Success(val success: Boolean) : Action()
        object Loading : Action()
        class Failure(val error: KhabberError) : Action()
    }

    // Success and Loading keep the previous error
    override fun onReduceState(viewAction: Action) = when (viewAction) {
        is Action.Success -> state.copy(
            isLoading = false,
            isSuccess = true
        )
        is Action.Failure -> state.copy(
            isLoading = false,
            isSuccess = false,
            error = viewAction.error
        )
        is Action.Loading -> state.copy(
            isLoading = true,
            isSuccess = false
        )
    }



    /**
     * Sends Loading, then Success whether or not a record exists, and Failure only when the bank
     * details request itself fails.
     */
    fun loadBankDetails() {
        sendAction(Action.Loading)
        viewModelScope.launch {
            this@ProfileBankViewModel.usecase.getBankDetails().also {
                if (it.success) {
                    if (it.data != null) {
                        val countries = this@ProfileBankViewModel.usecaseCommon.getCountries()
                        // If the countries request fails, countrySelected keeps its previous value
                        // and Success is still sent.
                        if (countries.success) {
                            // selects the country of the saved bank details
                            this@ProfileBankViewModel.countrySelected.value =
                                countries.data?.first { country -> country.id == it.data.countryId }
                        }

                        this@ProfileBankViewModel.bankDetails.value = it.data
                        this@ProfileBankViewModel.fileAttachment.value = it.data.attachment
                        sendAction(Action.Success(true))
                    } else {
                        // No saved record: clearing bankDetails makes the next postBankDetails
                        // call create a record instead of updating one.
                        bankDetails.value = null
                        sendAction(Action.Success(true))
                    }
                } else {
                    sendAction(Action.Failure(it.khabberError))
                }
            }
        }
    }

    fun postBankDetails(
        bankName: String,
        accountName: String,
        swift: String,
        iban: String
    ) {
        sendAction(Action.Loading)
        viewModelScope.launch {
            // Precondition: a country must be selected and an attachment loaded or uploaded before
            // calling, because both ids are read with !! and a missing one throws inside the
            // coroutine.
            val countryId = this@ProfileBankViewModel.countrySelected.value?.id!!
            val attachmentId = this@ProfileBankViewModel.fileAttachment.value?.id!!
            // A non-null bankDetails means a record already exists, so it is updated; otherwise a
            // new one is posted. Both calls take the same arguments in the same order.
            if (this@ProfileBankViewModel.bankDetails.value != null) {
                this@ProfileBankViewModel.usecase.updateBankDetails(
                    bankName,
                    accountName,
                    swift,
                    countryId,
                    iban,
                    attachmentId
                )
            } else {
                this@ProfileBankViewModel.usecase.postBankDetails(
                    bankName,
                    accountName,
                    swift,
                    countryId,
                    iban,
                    attachmentId
                )
            }.also {
                if (it.success) {
                    // Storing the returned record makes a later save take the update branch.
                    bankDetails.value = it.data
                    sendAction(Action.Success(true))
                } else {
                    sendAction(Action.Failure(it.khabberError))
                }
            }
        }
    }



    fun uploadIDattachment(path: String) {
        // Upload progress uses this flag instead of the Loading action, so the page's isLoading is
        // not switched on by an upload.
        attachmentLoading.value = true
        viewModelScope.launch {
            this@ProfileBankViewModel.usecaseCommon.uploadAttachment(path).also {
                if (it.success) {
                    attachmentLoading.value = false
                    // The new attachment's id is the one the next postBankDetails sends.
                    fileAttachment.value = it.data
                } else {
                    attachmentLoading.value = false
                    // The upload error goes into the shared ViewState, which sets isLoading and
                    // isSuccess to false.
                    sendAction(Action.Failure(it.khabberError))
                }
            }
        }
    }
}
