/*
 * Registers the invitation feature's three view models with Kodein. Each binding is a singleton
 * scoped to the retrieving Fragment through AndroidLifecycleScope.multiItem, so one fragment gets
 * one instance for its lifecycle while other fragments get their own.
 * KotlinViewModelProvider.of(context) obtains it for that fragment, building it with a dependency
 * resolved by instance().
 */
package com.quarivel.khabbir.feature.invitation.presentation

import androidx.fragment.app.Fragment
import com.quarivel.khabbir.feature.invitation.FEATURE_NAME
import com.quarivel.khabbir.feature.invitation.presentation.code.InvitationCodeViewModel
import com.quarivel.khabbir.feature.invitation.presentation.invite.InviteViewModel
import com.quarivel.khabbir.feature.invitation.presentation.request.InvitationRequestViewModel
import com.quarivel.khabbir.library.base.di.KotlinViewModelProvider
import org.kodein.di.Kodein
import org.kodein.di.android.x.AndroidLifecycleScope
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.scoped
import org.kodein.di.generic.singleton

val presentationModule = Kodein.Module("${FEATURE_NAME}PresentationModule") {
    // Retrieval needs a Fragment as context, which InjectionFragment supplies through its
    // kodeinContext.
    bind<InvitationCodeViewModel>() with scoped<Fragment>(AndroidLifecycleScope.multiItem).singleton {
        KotlinViewModelProvider.of(context) { InvitationCodeViewModel(instance()) }
    }

    bind<InvitationRequestViewModel>() with scoped<Fragment>(AndroidLifecycleScope.multiItem).singleton {
        KotlinViewModelProvider.of(context) { InvitationRequestViewModel(instance()) }
    }

    bind<InviteViewModel>() with scoped<Fragment>(AndroidLifecycleScope.multiItem).singleton {
        KotlinViewModelProvider.of(context) { InviteViewModel(instance()) }
    }
}
