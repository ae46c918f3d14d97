/*
 * Builds ProfilePicViewModel for the lifecycle library, resolving its ProfileUsecase from the
 * Kodein scope passed in at construction.
 */
package com.quarivel.khabbir.feature.profile.presentation

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.quarivel.khabbir.feature.home.domain.usecase.ProfileUsecase
import com.quarivel.khabbir.feature.profile.presentation.profile.ProfilePicViewModel
import org.kodein.di.bindings.NoArgSimpleBindingKodein
import org.kodein.di.generic.instance

class ProfilePicViewModelFactory(private val kodein: NoArgSimpleBindingKodein<*>) :
    ViewModelProvider.Factory {
    /**
     * modelClass is not consulted, so the unchecked cast holds only when ProfilePicViewModel is
     * the class requested; ProfileUsecase is resolved at call time.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <U : ViewModel> create(modelClass: Class<U>): U {
        return ProfilePicViewModel(
            kodein.instance<ProfileUsecase>()
        ) as U
    }
}
