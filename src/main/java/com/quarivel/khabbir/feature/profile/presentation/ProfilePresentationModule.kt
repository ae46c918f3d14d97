/*
 * Declares a Kodein module that wires up the view models and an adapter used by the profile
 * feature's screens. Each view model binding is scoped to the lifecycle of a Fragment or
 * BottomSheetDialogFragment and marked singleton, so retrieving it again within the same fragment
 * yields the same object. Each factory hands the fragment context to KotlinViewModelProvider.of
 * together with a lambda that constructs the view model. The lambda's constructor arguments are
 * resolved by type through instance(), so the container importing this module must also bind those
 * dependencies.
 */
package com.quarivel.khabbir.feature.profile.presentation

import androidx.fragment.app.Fragment
import com.quarivel.khabbir.feature.profile.presentation.bank.ProfileBankViewModel
import com.quarivel.khabbir.feature.profile.presentation.devices.LoginSessionsViewModel
import com.quarivel.khabbir.feature.profile.presentation.profile.ProfilePicViewModel
import com.quarivel.khabbir.feature.profile.presentation.profile.ProfileViewModel
import com.quarivel.khabbir.feature.profile.presentation.qrscan.QrScannerViewModel
import com.quarivel.khabbir.feature.profile.presentation.settings.ProfileSettingsViewModel
import com.quarivel.khabbir.feature.profile.presentation.settings.bottom_sheets.InterestsAdapter
import com.quarivel.khabbir.feature.profile.presentation.settings.bottom_sheets.InterestsViewModel
import com.quarivel.khabbir.feature.profile.presentation.settings.bottom_sheets.UpdateEmailViewModel
import com.quarivel.khabbir.feature.profile.presentation.settings.bottom_sheets.UpdateMobileNumberViewModel
import com.quarivel.khabbir.feature.profile.presentation.settings.bottom_sheets.UpdateProfileSettingsViewModel
import com.quarivel.khabbir.feature.profile.presentation.settings.bottom_sheets.VerifyMobileNumberViewModel
import com.quarivel.khabbir.library.base.di.KotlinViewModelProvider
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import org.kodein.di.Kodein
import org.kodein.di.android.x.AndroidLifecycleScope
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.provider
import org.kodein.di.generic.scoped
import org.kodein.di.generic.singleton

// View models are created through ViewModelProviders, one per fragment lifecycle
val presentationModule = Kodein.Module("ProfilePresentationModule") {
    // Inside a scoped singleton, context is the fragment instance that owns the scope.
    bind<ProfileViewModel>() with scoped<Fragment>(AndroidLifecycleScope).singleton {
        KotlinViewModelProvider.of(context) { ProfileViewModel(instance()) }
    }
    bind<ProfilePicViewModel>() with scoped<Fragment>(AndroidLifecycleScope).singleton {
        KotlinViewModelProvider.of(context) { ProfilePicViewModel(instance()) }
    }
    bind<ProfileSettingsViewModel>() with scoped<Fragment>(AndroidLifecycleScope).singleton {
        // The two instance() calls are each resolved from the type of the constructor parameter
        // they fill, so the argument order follows the constructor's parameter order.
        KotlinViewModelProvider.of(context) { ProfileSettingsViewModel(instance(), instance()) }
    }
    bind<QrScannerViewModel>() with scoped<Fragment>(AndroidLifecycleScope).singleton {
        KotlinViewModelProvider.of(context) { QrScannerViewModel(instance()) }
    }
    // Bottom sheet view models use BottomSheetDialogFragment as their scope context type rather
    // than Fragment.
    bind<UpdateProfileSettingsViewModel>() with scoped<BottomSheetDialogFragment>(AndroidLifecycleScope).singleton {
        KotlinViewModelProvider.of(context) { UpdateProfileSettingsViewModel(instance()) }
    }
    // The same view model type is bound a second time under the Fragment context type. Kodein keys
    // these two bindings by context type, so they coexist, and each kind of host gets its own
    // scoped instance.
    bind<UpdateProfileSettingsViewModel>() with scoped<Fragment>(AndroidLifecycleScope).singleton {
        KotlinViewModelProvider.of(context) { UpdateProfileSettingsViewModel(instance()) }
    }
    bind<InterestsViewModel>() with scoped<BottomSheetDialogFragment>(AndroidLifecycleScope).singleton {
        KotlinViewModelProvider.of(context) { InterestsViewModel(instance()) }
    }
    bind<UpdateMobileNumberViewModel>() with scoped<BottomSheetDialogFragment>(AndroidLifecycleScope).singleton {
        KotlinViewModelProvider.of(context) { UpdateMobileNumberViewModel(instance()) }
    }
    bind<VerifyMobileNumberViewModel>() with scoped<BottomSheetDialogFragment>(AndroidLifecycleScope).singleton {
        KotlinViewModelProvider.of(context) { VerifyMobileNumberViewModel(instance(), instance()) }
    }
    bind<UpdateEmailViewModel>() with scoped<BottomSheetDialogFragment>(AndroidLifecycleScope).singleton {
        KotlinViewModelProvider.of(context) { UpdateEmailViewModel(instance()) }
    }
    // Takes two dependencies resolved by type, like the settings view model above.
    bind<ProfileBankViewModel>() with scoped<Fragment>(AndroidLifecycleScope).singleton {
        KotlinViewModelProvider.of(context) { ProfileBankViewModel(instance(), instance()) }
    }
    bind<LoginSessionsViewModel>() with scoped<Fragment>(AndroidLifecycleScope).singleton {
        KotlinViewModelProvider.of(context) { LoginSessionsViewModel(instance()) }
    }
    // The bound type is inferred from the lambda's result. Because provider is neither scoped nor
    // singleton, every retrieval creates a new adapter, so no two screens share one.
    bind() from provider { InterestsAdapter() }
}
