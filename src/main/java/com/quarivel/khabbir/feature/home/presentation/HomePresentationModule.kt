/*
 * Registers Kodein bindings that give each Fragment its own home, notification and report view
 * models, each built through KotlinViewModelProvider with one dependency taken from the container.
 */
package com.quarivel.khabbir.feature.home.presentation

import androidx.fragment.app.Fragment
import com.quarivel.khabbir.feature.home.presentation.home.HomeViewModel
import com.quarivel.khabbir.feature.home.presentation.home.notification.NotificationViewModel
import com.quarivel.khabbir.feature.home.presentation.report.SubmitReportViewModel
import com.quarivel.khabbir.library.base.di.KotlinViewModelProvider
import org.kodein.di.Kodein
import org.kodein.di.android.x.AndroidLifecycleScope
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.scoped
import org.kodein.di.generic.singleton

val presentationModule = Kodein.Module(name = "HomePresentationModule") {
    // With AndroidLifecycleScope, each Fragment that asks for this type shares one instance, and
    // context here is that Fragment.
    bind<HomeViewModel>() with scoped<Fragment>(AndroidLifecycleScope).singleton {
        // instance() infers its type from the constructor parameter, so that type must be bound
        // elsewhere in the Kodein graph or retrieval fails at runtime.
        KotlinViewModelProvider.of<HomeViewModel>(context) { HomeViewModel(instance()) }
    }

    bind<NotificationViewModel>() with scoped<Fragment>(AndroidLifecycleScope).singleton {
        KotlinViewModelProvider.of<NotificationViewModel>(context) { NotificationViewModel(instance()) }
    }

    bind<SubmitReportViewModel>() with scoped<Fragment>(AndroidLifecycleScope).singleton {
        KotlinViewModelProvider.of<SubmitReportViewModel>(context) { SubmitReportViewModel(instance()) }
    }
}
