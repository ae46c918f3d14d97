/*
 * Registers Kodein bindings that give each Fragment its own StoryViewModel and StoriesViewModel,
 * created through KotlinViewModelProvider.
 */
package com.quarivel.khabbir.feature.story.presentation

import androidx.fragment.app.Fragment
import com.quarivel.khabbir.feature.story.presentation.story.StoriesViewModel
import com.quarivel.khabbir.feature.story.presentation.story.StoryViewModel
import com.quarivel.khabbir.library.base.di.KotlinViewModelProvider
import org.kodein.di.Kodein
import org.kodein.di.android.x.AndroidLifecycleScope
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.scoped
import org.kodein.di.generic.singleton

val presentationModule = Kodein.Module("StoryPresentationModule") {
    // multiItem scoping with singleton keeps one instance per Fragment instance, and that instance
    // is released when the Fragment's lifecycle is destroyed.
    bind<StoryViewModel>() with scoped<Fragment>(AndroidLifecycleScope.multiItem).singleton {
        KotlinViewModelProvider.of(context) {
            StoryViewModel(instance())
        }
    }

    // Uses the same per-Fragment scoping, and instance() resolves the constructor argument by type
    // from the container.
    bind<StoriesViewModel>() with scoped<Fragment>(AndroidLifecycleScope.multiItem).singleton {
        KotlinViewModelProvider.of(context) {
            StoriesViewModel(instance())
        }
    }
}
