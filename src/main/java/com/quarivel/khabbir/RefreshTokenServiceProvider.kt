/*
 * Creates the TokenService API for Kodein from a Retrofit instance chosen by tag.
 */
package com.quarivel.khabbir

import com.quarivel.khabbir.app.data.retrofit.services.TokenService

import org.kodein.di.bindings.NoArgSimpleBindingKodein
import org.kodein.di.generic.instance

import retrofit2.Retrofit

object RefreshTokenServiceProvider : (NoArgSimpleBindingKodein<Any>) -> TokenService {
    override fun invoke(kodein: NoArgSimpleBindingKodein<Any>): TokenService {
        // Only a Retrofit bound with the tag "refresh" satisfies this lookup. An untagged Retrofit
        // binding does not.
        val retrofit = kodein.dkodein.instance<Retrofit>("refresh")
        // Retrofit builds the interface implementation at runtime.
        return retrofit.create(TokenService::class.java)
    }
}
