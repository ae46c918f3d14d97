/*
 * Gives the LoginSessionsViewModel tied to the fragment that is the Kodein context, building it
 * through LoginSessionsViewModelFactory.
 */
package com.quarivel.khabbir.feature.profile.presentation

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import com.quarivel.khabbir.feature.profile.presentation.devices.LoginSessionsViewModel
import org.kodein.di.bindings.NoArgSimpleBindingKodein

internal object LoginSessionsViewModelProvider :
    (NoArgSimpleBindingKodein<out Fragment>) -> LoginSessionsViewModel {
    override operator fun invoke(kodein: NoArgSimpleBindingKodein<out Fragment>): LoginSessionsViewModel {
        // ViewModelProviders returns the instance already stored for this fragment and calls the
        // factory only when none exists yet.
        return ViewModelProviders.of(kodein.context, LoginSessionsViewModelFactory(kodein))
            .get(LoginSessionsViewModel::class.java)
    }
}
