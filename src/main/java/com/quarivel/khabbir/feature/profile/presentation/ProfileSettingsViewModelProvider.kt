/*
 * Gives the ProfileSettingsViewModel tied to the fragment held as the Kodein context, building it
 * through ProfileSettingsViewModelFactory.
 */
package com.quarivel.khabbir.feature.profile.presentation

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import com.quarivel.khabbir.feature.profile.presentation.settings.ProfileSettingsViewModel
import org.kodein.di.bindings.NoArgSimpleBindingKodein

internal object ProfileSettingsViewModelProvider :
    (NoArgSimpleBindingKodein<out Fragment>) -> ProfileSettingsViewModel {
    override operator fun invoke(kodein: NoArgSimpleBindingKodein<out Fragment>): ProfileSettingsViewModel {
        // ViewModelProviders hands back the instance already kept for this fragment, so the
        // factory runs only when the fragment has no such view model yet.
        return ViewModelProviders.of(kodein.context, ProfileSettingsViewModelFactory(kodein))
            .get(ProfileSettingsViewModel::class.java)
    }
}
