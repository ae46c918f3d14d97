/*
 * Builds UpdateProfileSettingsViewModel for the plain-fragment case, injecting a ProfileUsecase
 * resolved through the Kodein context kept since construction.
 */
package com.quarivel.khabbir.feature.profile.presentation

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.quarivel.khabbir.feature.home.domain.usecase.ProfileUsecase
import com.quarivel.khabbir.feature.profile.presentation.settings.bottom_sheets.UpdateProfileSettingsViewModel
import org.kodein.di.TT
import org.kodein.di.bindings.NoArgSimpleBindingKodein

class UpdateProfileSettingsFragmentViewModelFactory(private val kodein: NoArgSimpleBindingKodein<*>) :
    ViewModelProvider.Factory {
    /**
     * Any requested modelClass yields an UpdateProfileSettingsViewModel cast to U; the cast is
     * unchecked, so only get calls for that class fit.
     */
    override fun <U : ViewModel> create(modelClass: Class<U>): U {
        val useCase: ProfileUsecase = kodein.dkodein.Instance(TT(UpdateProfileSettingsFragmentProfileUsecaseTypeRef()))
        return UpdateProfileSettingsViewModel(useCase) as U
    }
}
