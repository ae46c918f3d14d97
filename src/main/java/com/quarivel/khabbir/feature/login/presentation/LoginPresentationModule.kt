/*
 * Registers the login feature's eight view models in a Kodein module so that fragments can inject
 * them by type. Each binding receives the requesting Fragment as context and passes it to
 * ViewModelProviders.of together with an anonymous factory. The provider checks that fragment's
 * ViewModelStore first and calls the factory only when no model of the requested class is stored.
 * Constructor arguments come from instance() calls, which resolve against whatever container
 * imports this module.
 */
package com.quarivel.khabbir.feature.login.presentation

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import com.quarivel.khabbir.feature.login.presentation.forgot.ForgotPasswordViewModel
import com.quarivel.khabbir.feature.login.presentation.interests.InterestsViewModel
import com.quarivel.khabbir.feature.login.presentation.launch.ConfigViewModel
import com.quarivel.khabbir.feature.login.presentation.login.LoginViewModel
import com.quarivel.khabbir.feature.login.presentation.phonenumber.PhoneNumberViewModel
import com.quarivel.khabbir.feature.login.presentation.register.RegisterViewModel
import com.quarivel.khabbir.feature.login.presentation.reset.ResetPassViewModel
import com.quarivel.khabbir.feature.login.presentation.verification.VerificationViewModel
import org.kodein.di.Kodein
import org.kodein.di.android.x.AndroidLifecycleScope
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.scoped
import org.kodein.di.generic.singleton

// Each view model is kept once per fragment lifecycle and built through a ViewModelProvider factory.
val presentationModule = Kodein.Module("LoginPresentationModule") {

    // The multiItem scope caches a separate value for each Fragment, so two fragments showing the
    // same screen each get their own lookup. A fragment's entry is dropped when its lifecycle is
    // destroyed.
    bind<LoginViewModel>() with scoped<Fragment>(AndroidLifecycleScope.multiItem).singleton {
        // The model lives in the fragment's ViewModelStore, so a fragment recreated after a
        // configuration change gets the same LoginViewModel back, even though the Kodein scope
        // starts empty for the new fragment instance.
        ViewModelProviders.of(
            context,
            object : ViewModelProvider.Factory {
                // The factory ignores modelClass and always builds a LoginViewModel. The unchecked
                // cast holds because this provider is asked only for LoginViewModel::class.java
                // just below.
                override fun <T : ViewModel> create(modelClass: Class<T>): T =
                    LoginViewModel(
                        instance(),
                        instance()
                    ) as T
            }
        )[LoginViewModel::class.java]
    }

    bind<ForgotPasswordViewModel>() with scoped<Fragment>(AndroidLifecycleScope.multiItem).singleton {
        ViewModelProviders.of(context, object : ViewModelProvider.Factory {
            override fun <T : ViewModel> create(modelClass: Class<T>): T =
                ForgotPasswordViewModel(
                    instance()
                ) as T
        })[ForgotPasswordViewModel::class.java]
    }

    bind<VerificationViewModel>() with scoped<Fragment>(AndroidLifecycleScope.multiItem).singleton {
        ViewModelProviders.of(context, object : ViewModelProvider.Factory {
            override fun <T : ViewModel> create(modelClass: Class<T>): T =
                VerificationViewModel(
                    instance(),
                    instance()
                ) as T
        })[VerificationViewModel::class.java]
    }

    bind<RegisterViewModel>() with scoped<Fragment>(AndroidLifecycleScope.multiItem).singleton {
        ViewModelProviders.of(context, object : ViewModelProvider.Factory {
            override fun <T : ViewModel> create(modelClass: Class<T>): T =
                RegisterViewModel(
                    instance()
                ) as T
        })[RegisterViewModel::class.java]
    }

    bind<ResetPassViewModel>() with scoped<Fragment>(AndroidLifecycleScope.multiItem).singleton {
        ViewModelProviders.of(context, object : ViewModelProvider.Factory {
            override fun <T : ViewModel> create(modelClass: Class<T>): T =
                ResetPassViewModel(
                    instance()
                ) as T
        })[ResetPassViewModel::class.java]
    }

    bind<PhoneNumberViewModel>() with scoped<Fragment>(AndroidLifecycleScope.multiItem).singleton {
        ViewModelProviders.of(context, object : ViewModelProvider.Factory {
            // Each of the three instance() calls is resolved on its own, from the type of the
            // matching PhoneNumberViewModel constructor parameter.
            override fun <T : ViewModel> create(modelClass: Class<T>): T =
                PhoneNumberViewModel(
                    instance(),
                    instance(),
                    instance()
                ) as T
        })[PhoneNumberViewModel::class.java]
    }

    bind<InterestsViewModel>() with scoped<Fragment>(AndroidLifecycleScope.multiItem).singleton {
        ViewModelProviders.of(context, object : ViewModelProvider.Factory {
            override fun <T : ViewModel> create(modelClass: Class<T>): T =
                InterestsViewModel(
                    instance()
                ) as T
        })[InterestsViewModel::class.java]
    }

    bind<ConfigViewModel>() with scoped<Fragment>(AndroidLifecycleScope.multiItem).singleton {
        ViewModelProviders.of(context, object : ViewModelProvider.Factory {
            // As in the other bindings, this factory runs only on the first request for a given
            // fragment store. Later requests return the stored ConfigViewModel without resolving
            // its two dependencies again.
            override fun <T : ViewModel> create(modelClass: Class<T>): T =
                ConfigViewModel(
                    instance(),
                    instance()
                ) as T
        })[ConfigViewModel::class.java]
    }

}
