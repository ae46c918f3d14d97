/*
 * Creates ViewModels that need constructor arguments. Each overload wraps the caller's lambda in a
 * one-off Factory and asks the provider scoped to the fragment or activity for class T. The
 * provider calls the factory only when no T is stored for that owner yet; otherwise it returns the
 * existing instance and ignores the lambda.
 */
package com.quarivel.khabbir.library.base.di

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders

class KotlinViewModelProvider private constructor() {
    companion object {
        /**
         * reified lets T::class.java serve as the lookup key, and noinline is required because the
         * lambda is captured by the Factory object.
         */
        inline fun <reified T : ViewModel> of(
            fragment: Fragment,
            noinline factory: () -> T
        ): T {
            val viewModelFactory =
                object : ViewModelProvider.Factory {
                    @Suppress("UNCHECKED_CAST")
                    override fun <T : ViewModel> create(modelClass: Class<T>): T {
                        // The cast holds because the lambda is typed to the same T that get is
                        // asked for.
                        return factory.invoke() as T
                    }
                }
            return ViewModelProviders.of(fragment, viewModelFactory).get(T::class.java)
        }

        /**
         * Activity scope means fragments of one activity that request the same class share one
         * instance.
         */
        inline fun <reified T : ViewModel> of(
            fragmentActivity: FragmentActivity,
            noinline factory: () -> T
        ): T {
            val viewModelFactory =
                object : ViewModelProvider.Factory {
                    @Suppress("UNCHECKED_CAST")
                    override fun <T : ViewModel> create(modelClass: Class<T>): T {
                        return factory.invoke() as T
                    }
                }
            return ViewModelProviders.of(fragmentActivity, viewModelFactory).get(T::class.java)
        }
    }
}
