/*
 * Builds LoginSessionsViewModel for the lifecycle library, taking its LoginByQrUseCase from the
 * Kodein scope passed in at construction.
 */
package com.quarivel.khabbir.feature.profile.presentation

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.quarivel.khabbir.feature.profile.domain.usecase.LoginByQrUseCase
import com.quarivel.khabbir.feature.profile.presentation.devices.LoginSessionsViewModel
import org.kodein.di.bindings.NoArgSimpleBindingKodein
import org.kodein.di.generic.instance

class LoginSessionsViewModelFactory(private val kodein: NoArgSimpleBindingKodein<*>) :
    ViewModelProvider.Factory {
    /**
     * modelClass is never read, so every request returns a LoginSessionsViewModel, and the
     * unchecked cast only holds when that class is asked for.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <U : ViewModel> create(modelClass: Class<U>): U {
        return LoginSessionsViewModel(
            kodein.instance<LoginByQrUseCase>()
        ) as U
    }
}
