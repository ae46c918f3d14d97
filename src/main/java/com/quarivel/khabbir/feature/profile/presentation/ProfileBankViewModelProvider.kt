/*
 * Gives the ProfileBankViewModel tied to the fragment held as the Kodein context, building it
 * through ProfileBankViewModelFactory.
 */
package com.quarivel.khabbir.feature.profile.presentation

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import com.quarivel.khabbir.feature.profile.presentation.bank.ProfileBankViewModel
import org.kodein.di.bindings.NoArgSimpleBindingKodein

internal object ProfileBankViewModelProvider :
    (NoArgSimpleBindingKodein<out Fragment>) -> ProfileBankViewModel {
    override operator fun invoke(kodein: NoArgSimpleBindingKodein<out Fragment>): ProfileBankViewModel {
        // The fragment's ViewModelStore keeps the first instance, so later calls reuse it and the
        // factory runs only once per store.
        return ViewModelProviders.of(kodein.context, ProfileBankViewModelFactory(kodein))
            .get(ProfileBankViewModel::class.java)
    }
}
