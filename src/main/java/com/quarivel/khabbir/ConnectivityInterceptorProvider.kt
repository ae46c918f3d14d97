/*
 * Builds a ConnectivityInterceptor for Kodein by fetching the application object from the
 * container and passing it to the constructor.
 */
package com.quarivel.khabbir

import com.quarivel.khabbir.app.KhabberApplication
import com.quarivel.khabbir.app.data.retrofit.ConnectivityInterceptor

import org.kodein.di.bindings.NoArgSimpleBindingKodein
import org.kodein.di.generic.instance

object ConnectivityInterceptorProvider : (NoArgSimpleBindingKodein<Any>) -> ConnectivityInterceptor {
    override fun invoke(kodein: NoArgSimpleBindingKodein<Any>): ConnectivityInterceptor {
        // Needs a KhabberApplication binding in the container, or Kodein throws when this lookup
        // runs.
        val app = kodein.dkodein.instance<KhabberApplication>()
        return ConnectivityInterceptor(app)
    }
}
