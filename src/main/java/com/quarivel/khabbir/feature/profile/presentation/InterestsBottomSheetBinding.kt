/*
 * Supplies an InterestsViewModel scoped to the bottom-sheet fragment that is the Kodein binding
 * context.
 */
package com.quarivel.khabbir.feature.profile.presentation

import androidx.lifecycle.ViewModelProviders
import com.quarivel.khabbir.feature.profile.presentation.settings.bottom_sheets.InterestsViewModel
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import org.kodein.di.bindings.NoArgSimpleBindingKodein

/**
 * Passing this lets the factory resolve dependencies later, and only when the fragment has no
 * stored view model yet.
 */
val InterestsBottomSheetBinding: NoArgSimpleBindingKodein<BottomSheetDialogFragment>.() -> InterestsViewModel = {
    ViewModelProviders.of(context, InterestsBottomSheetViewModelFactory(this)).get(
        InterestsViewModel::class.java)
}
