/*
 * Builds ProfileSettingsViewModel for the lifecycle library, resolving a CommonUsecase and an
 * InterestsUsecase from the Kodein scope passed in at construction.
 */
package com.quarivel.khabbir.feature.profile.presentation

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.quarivel.khabbir.app.domain.usecase.CommonUsecase
import com.quarivel.khabbir.app.domain.usecase.InterestsUsecase
import com.quarivel.khabbir.feature.profile.presentation.settings.ProfileSettingsViewModel
import org.kodein.di.bindings.NoArgSimpleBindingKodein
import org.kodein.di.generic.instance

class ProfileSettingsViewModelFactory(private val kodein: NoArgSimpleBindingKodein<*>) :
    ViewModelProvider.Factory {
    /**
     * modelClass is ignored and a ProfileSettingsViewModel always comes back; the arguments follow
     * the constructor order, CommonUsecase first and then InterestsUsecase.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <U : ViewModel> create(modelClass: Class<U>): U {
        return ProfileSettingsViewModel(
            kodein.instance<CommonUsecase>(),
            kodein.instance<InterestsUsecase>()
        ) as U
    }
}
