/*
 * Supplies the drafts view model to Kodein consumers, tying each instance to a fragment and
 * creating it through the Android view-model provider.
 */
package com.quarivel.khabbir.feature.mydraft.presentation

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import com.quarivel.khabbir.feature.mydraft.presentation.mydrafts.MyDraftViewModel
import org.kodein.di.Kodein
import org.kodein.di.android.x.AndroidLifecycleScope
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.scoped
import org.kodein.di.generic.singleton

val presentationModule = Kodein.Module(name = "MyDraftPresentationModule") {
    // Here context is the fragment, so the provider reuses a view model already held in that
    // fragment's store.
    bind<MyDraftViewModel>() with scoped<Fragment>(AndroidLifecycleScope).singleton {
        // One view model per fragment lifecycle, built through a factory that resolves its use case
        ViewModelProviders.of(
            context,
            object : ViewModelProvider.Factory {
                // The cast is unchecked because create is generic; it holds since the lookup below
                // asks only for MyDraftViewModel.
                @Suppress("UNCHECKED_CAST")
                override fun <T : ViewModel> create(modelClass: Class<T>): T =
                    MyDraftViewModel(usecase = instance()) as T
            }
        )[MyDraftViewModel::class.java]
    }
}
