/*
 * Kodein module that supplies the presentation-layer view models. The country picker, chat and
 * chat upload bindings are tied to a Fragment's lifecycle. Each builds its view model through
 * ViewModelProviders with a one-off factory that pulls the needed use case from the container.
 * SharedViewModel is instead constructed directly, once per Activity.
 */
package com.quarivel.khabbir.app.presentation

import android.app.Activity
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import com.quarivel.khabbir.app.domain.usecase.ChatUsecase
import com.quarivel.khabbir.app.domain.usecase.CommonUsecase
import com.quarivel.khabbir.app.presentation.chat.ChatUploadViewModel
import com.quarivel.khabbir.app.presentation.chat.ChatViewModel
import com.quarivel.khabbir.app.presentation.countrypicker.CountryPickerViewModel
import org.kodein.di.Kodein
import org.kodein.di.android.ActivityRetainedScope
import org.kodein.di.android.x.AndroidLifecycleScope
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.scoped
import org.kodein.di.generic.singleton

val presentationModule = Kodein.Module("AppPresentationModule") {
    // Kodein caches one instance per fragment lifecycle, and ViewModelProviders reuses any view
    // model already in the fragment's store, so the factory runs only when none exists yet.
    bind<CountryPickerViewModel>() with scoped<Fragment>(AndroidLifecycleScope).singleton {
        ViewModelProviders.of(context, object : ViewModelProvider.Factory {
            override fun <U : ViewModel> create(modelClass: Class<U>): U {
                val usecase: CommonUsecase = instance()
                // The factory ignores modelClass and always returns this type, which only matches
                // because get() asks for CountryPickerViewModel.
                return CountryPickerViewModel(
                    usecase
                ) as U
            }
        }).get(CountryPickerViewModel::class.java)
    }

    bind<ChatViewModel>() with scoped<Fragment>(AndroidLifecycleScope).singleton {
        ViewModelProviders.of(context, object : ViewModelProvider.Factory {
            override fun <U : ViewModel> create(modelClass: Class<U>): U {
                val usecase: ChatUsecase = instance()
                return ChatViewModel(
                    usecase
                ) as U
            }
        }).get(ChatViewModel::class.java)
    }

    // The upload view model takes CommonUsecase, unlike ChatViewModel above, which takes
    // ChatUsecase.
    bind<ChatUploadViewModel>() with scoped<Fragment>(AndroidLifecycleScope).singleton {
        ViewModelProviders.of(context, object : ViewModelProvider.Factory {
            override fun <U : ViewModel> create(modelClass: Class<U>): U {
                val usecase: CommonUsecase = instance()
                return ChatUploadViewModel(
                    usecase
                ) as U
            }
        }).get(ChatUploadViewModel::class.java)
    }

    // The retained Activity scope keeps one SharedViewModel across that Activity's configuration
    // changes, so fragments of the same Activity can share its state.
    bind<SharedViewModel>() with scoped<Activity>(ActivityRetainedScope.MultiItem).singleton {
        SharedViewModel()
    }


}
