/*
 * Supplies the same UpdateProfileSettingsViewModel class for a plain Fragment context, kept in
 * that fragment's store and built by its own factory.
 */
package com.quarivel.khabbir.feature.profile.presentation

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import com.quarivel.khabbir.feature.profile.presentation.settings.bottom_sheets.UpdateProfileSettingsViewModel
import org.kodein.di.bindings.NoArgSimpleBindingKodein

val UpdateProfileSettingsFragmentBinding: NoArgSimpleBindingKodein<Fragment>.() -> UpdateProfileSettingsViewModel = {
    ViewModelProviders.of(context, UpdateProfileSettingsFragmentViewModelFactory(this)).get(
        UpdateProfileSettingsViewModel::class.java)
}
