/*
 * Gives the ProfilePicViewModel tied to the fragment held as the Kodein context, building it
 * through ProfilePicViewModelFactory.
 */
package com.quarivel.khabbir.feature.profile.presentation

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import com.quarivel.khabbir.feature.profile.presentation.profile.ProfilePicViewModel
import org.kodein.di.bindings.NoArgSimpleBindingKodein

internal object ProfilePicViewModelProvider :
    (NoArgSimpleBindingKodein<out Fragment>) -> ProfilePicViewModel {
    override operator fun invoke(kodein: NoArgSimpleBindingKodein<out Fragment>): ProfilePicViewModel {
        // An instance already stored for this fragment is returned as is, and the factory builds a
        // new one only when none exists yet.
        return ViewModelProviders.of(kodein.context, ProfilePicViewModelFactory(kodein))
            .get(ProfilePicViewModel::class.java)
    }
}
