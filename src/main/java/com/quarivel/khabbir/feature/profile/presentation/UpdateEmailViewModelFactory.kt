/*
 * Builds UpdateEmailViewModel for the lifecycle library, resolving its ProfileUsecase from the
 * Kodein scope passed in at construction.
 */
package com.quarivel.khabbir.feature.profile.presentation

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.quarivel.khabbir.feature.home.domain.usecase.ProfileUsecase
import com.quarivel.khabbir.feature.profile.presentation.settings.bottom_sheets.UpdateEmailViewModel
import org.kodein.di.bindings.NoArgSimpleBindingKodein
import org.kodein.di.generic.instance

class UpdateEmailViewModelFactory(private val kodein: NoArgSimpleBindingKodein<*>) :
    ViewModelProvider.Factory {
    /**
     * modelClass is never read, so every request yields an UpdateEmailViewModel, and the unchecked
     * cast only fits requests for that class.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <U : ViewModel> create(modelClass: Class<U>): U {
        return UpdateEmailViewModel(
            kodein.instance<ProfileUsecase>()
        ) as U
    }
}
