/*
 * Builds a RefreshInterceptor for Kodein from three container lookups: the token service, the
 * secured storage and the application. Each lookup runs when invoke is called.
 */
package com.quarivel.khabbir

import com.quarivel.khabbir.app.KhabberApplication
import com.quarivel.khabbir.app.data.retrofit.RefreshInterceptor
import com.quarivel.khabbir.app.data.retrofit.services.TokenService
import com.quarivel.khabbir.app.data.sharedpref.SecuredStorage

import org.kodein.di.bindings.NoArgSimpleBindingKodein
import org.kodein.di.generic.instance

object RefreshInterceptorProvider : (NoArgSimpleBindingKodein<Any>) -> RefreshInterceptor {
    override fun invoke(kodein: NoArgSimpleBindingKodein<Any>): RefreshInterceptor {
        // When TokenService is bound through RefreshTokenServiceProvider, this service comes from
        // the Retrofit tagged "refresh".
        val service = kodein.dkodein.instance<TokenService>()
        val securedStorage = kodein.dkodein.instance<SecuredStorage>()
        val app = kodein.dkodein.instance<KhabberApplication>()
        // The arguments go in constructor order: service, storage, application.
        return RefreshInterceptor(service, securedStorage, app)
    }
}
