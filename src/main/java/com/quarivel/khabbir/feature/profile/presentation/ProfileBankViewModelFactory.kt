/*
 * Builds ProfileBankViewModel for the lifecycle library, resolving a ProfileUsecase and a
 * CommonUsecase from the Kodein scope passed in at construction.
 */
package com.quarivel.khabbir.feature.profile.presentation

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.quarivel.khabbir.app.domain.usecase.CommonUsecase
import com.quarivel.khabbir.feature.home.domain.usecase.ProfileUsecase
import com.quarivel.khabbir.feature.profile.presentation.bank.ProfileBankViewModel
import org.kodein.di.bindings.NoArgSimpleBindingKodein
import org.kodein.di.generic.instance

class ProfileBankViewModelFactory(private val kodein: NoArgSimpleBindingKodein<*>) :
    ViewModelProvider.Factory {
    /**
     * modelClass is ignored and the result is always a ProfileBankViewModel; both use cases are
     * looked up on each call, so their bindings must exist in this scope.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <U : ViewModel> create(modelClass: Class<U>): U {
        return ProfileBankViewModel(
            kodein.instance<ProfileUsecase>(),
            kodein.instance<CommonUsecase>()
        ) as U
    }
}
