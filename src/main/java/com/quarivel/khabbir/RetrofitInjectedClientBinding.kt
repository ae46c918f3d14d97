/*
 * Assembles the Retrofit instance from three container dependencies: a Retrofit.Builder, a Moshi
 * instance and an OkHttpClient. The builder is configured in place inside run, and build() ends
 * that block, so its result is what this function returns.
 */
package com.quarivel.khabbir

import com.squareup.moshi.Moshi
import okhttp3.OkHttpClient
import org.kodein.di.TypeReference
import org.kodein.di.TT
import org.kodein.di.bindings.NoArgSimpleBindingKodein
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory

internal object RetrofitInjectedClientBinding : (NoArgSimpleBindingKodein<out Any>) -> Retrofit {
    override fun invoke(receiver: NoArgSimpleBindingKodein<out Any>): Retrofit {
        // The anonymous TypeReference subclasses keep the generic type at runtime, which Kodein
        // needs to resolve each dependency by type.
        return receiver.dkodein.Instance(TT(object : TypeReference<Retrofit.Builder>() {})).run {
            // Retrofit rejects a base URL that does not end in a slash.
            baseUrl("https://api.newsapp.example/api/v2/")
            addConverterFactory(MoshiConverterFactory.create(receiver.dkodein.Instance(TT(object : TypeReference<Moshi>() {}))))
            // Because the client comes from the container, any interceptors or timeouts configured
            // on that binding apply to these calls.
            client(receiver.dkodein.Instance(TT(object : TypeReference<OkHttpClient>() {})))
            build()
        }
    }
}
