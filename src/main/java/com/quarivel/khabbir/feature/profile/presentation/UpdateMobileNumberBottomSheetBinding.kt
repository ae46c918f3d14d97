/*
 * Supplies an UpdateMobileNumberViewModel scoped to the bottom-sheet fragment given as Kodein
 * context; the fragment's store returns an existing instance before the factory is asked.
 */
package com.quarivel.khabbir.feature.profile.presentation

import androidx.lifecycle.ViewModelProviders
import com.quarivel.khabbir.feature.profile.presentation.settings.bottom_sheets.UpdateMobileNumberViewModel
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import org.kodein.di.bindings.NoArgSimpleBindingKodein

val UpdateMobileNumberBottomSheetBinding: NoArgSimpleBindingKodein<BottomSheetDialogFragment>.() -> UpdateMobileNumberViewModel = {
    ViewModelProviders.of(context, UpdateMobileNumberBottomSheetViewModelFactory(this)).get(
        UpdateMobileNumberViewModel::class.java)
}
