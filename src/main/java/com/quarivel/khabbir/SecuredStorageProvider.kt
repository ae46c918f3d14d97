/*
 * Builds SecuredStorage for Kodein from the KhabberApplication in the container.
 * HeaderInterceptorProvider and RefreshInterceptorProvider both look up this type.
 */
package com.quarivel.khabbir

import com.quarivel.khabbir.app.KhabberApplication
import com.quarivel.khabbir.app.data.sharedpref.SecuredStorage

import org.kodein.di.bindings.NoArgSimpleBindingKodein
import org.kodein.di.generic.instance

object SecuredStorageProvider : (NoArgSimpleBindingKodein<Any>) -> SecuredStorage {

    override fun invoke(kodein: NoArgSimpleBindingKodein<Any>): SecuredStorage {
        val app = kodein.dkodein.instance<KhabberApplication>()
        return SecuredStorage(app)
    }
}
