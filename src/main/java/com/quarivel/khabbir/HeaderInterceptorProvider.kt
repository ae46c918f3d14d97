/*
 * Builds a HeaderInterceptor for Kodein from the SecuredStorage held in the container.
 */
package com.quarivel.khabbir

import com.quarivel.khabbir.app.data.retrofit.HeaderInterceptor
import com.quarivel.khabbir.app.data.sharedpref.SecuredStorage

import org.kodein.di.bindings.NoArgSimpleBindingKodein
import org.kodein.di.generic.instance

object HeaderInterceptorProvider : (NoArgSimpleBindingKodein<Any>) -> HeaderInterceptor {
    override fun invoke(kodein: NoArgSimpleBindingKodein<Any>): HeaderInterceptor {
        // This lookup runs each time invoke runs. SecuredStorage must be bound, for example
        // through SecuredStorageProvider, or Kodein throws here.
        val securedStorage = kodein.dkodein.instance<SecuredStorage>()
        return HeaderInterceptor(securedStorage)
    }
}
