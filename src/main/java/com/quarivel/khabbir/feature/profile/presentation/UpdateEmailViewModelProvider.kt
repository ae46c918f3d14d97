/*
 * Gives the UpdateEmailViewModel for a bottom sheet dialog fragment, which is the Kodein context
 * here, building it through UpdateEmailViewModelFactory.
 */
package com.quarivel.khabbir.feature.profile.presentation

import androidx.lifecycle.ViewModelProviders
import com.quarivel.khabbir.feature.profile.presentation.settings.bottom_sheets.UpdateEmailViewModel
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import org.kodein.di.bindings.NoArgSimpleBindingKodein

internal object UpdateEmailViewModelProvider :
    (NoArgSimpleBindingKodein<out BottomSheetDialogFragment>) -> UpdateEmailViewModel {
    override operator fun invoke(kodein: NoArgSimpleBindingKodein<out BottomSheetDialogFragment>): UpdateEmailViewModel {
        // The view model lives in the bottom sheet's own ViewModelStore, so it is reused for that
        // sheet and does not outlive it.
        return ViewModelProviders.of(kodein.context, UpdateEmailViewModelFactory(kodein))
            .get(UpdateEmailViewModel::class.java)
    }
}
