/*
 * Supplies an UpdateProfileSettingsViewModel scoped to the bottom-sheet fragment given as Kodein
 * context, reusing the instance in that fragment's store before the factory builds one.
 */
package com.quarivel.khabbir.feature.profile.presentation

import androidx.lifecycle.ViewModelProviders
import com.quarivel.khabbir.feature.profile.presentation.settings.bottom_sheets.UpdateProfileSettingsViewModel
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import org.kodein.di.bindings.NoArgSimpleBindingKodein

val UpdateProfileSettingsBottomSheetBinding: NoArgSimpleBindingKodein<BottomSheetDialogFragment>.() -> UpdateProfileSettingsViewModel = {
    ViewModelProviders.of(context, UpdateProfileSettingsBottomSheetViewModelFactory(this)).get(
        UpdateProfileSettingsViewModel::class.java)
}
