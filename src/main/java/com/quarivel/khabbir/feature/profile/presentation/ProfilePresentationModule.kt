package com.quarivel.khabbir.feature.profile.presentation

import com.quarivel.khabbir.feature.profile.presentation.settings.bottom_sheets.VerifyMobileNumberViewModel
import com.quarivel.khabbir.library.base.di.KotlinViewModelProvider
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import org.kodein.di.Kodein
import org.kodein.di.android.x.AndroidLifecycleScope
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.scoped
import org.kodein.di.generic.singleton

val presentationModule = Kodein.Module {

    // Each bottom sheet fragment gets its own instance, reused within that fragment and dropped
    // when its lifecycle is destroyed.
    bind<VerifyMobileNumberViewModel>() with scoped<BottomSheetDialogFragment>(AndroidLifecycleScope.multiItem).singleton {
        KotlinViewModelProvider.of(context) { VerifyMobileNumberViewModel(instance()) }
    }

}
