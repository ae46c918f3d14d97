/*
 * Assembles a Retrofit instance with the same builder, base URL and Moshi converter as
 * RetrofitInjectedClientBinding. Unlike that binding, it takes no OkHttpClient from the container.
 */
package com.quarivel.khabbir

import com.squareup.moshi.Moshi
import okhttp3.OkHttpClient
import org.kodein.di.TypeReference
import org.kodein.di.TT
import org.kodein.di.bindings.NoArgSimpleBindingKodein
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory

internal object RetrofitNewClientBinding : (NoArgSimpleBindingKodein<out Any>) -> Retrofit {
    override fun invoke(receiver: NoArgSimpleBindingKodein<out Any>): Retrofit {
        return receiver.dkodein.Instance(TT(object : TypeReference<Retrofit.Builder>() {})).run {
            baseUrl("https://api.newsapp.example/api/v2/")
            addConverterFactory(MoshiConverterFactory.create(receiver.dkodein.Instance(TT(object : TypeReference<Moshi>() {}))))
            // A default OkHttpClient is created on every call, so container-level interceptors,
            // timeouts and connection pool are not used here.
            client(OkHttpClient.Builder().build())
            build()
        }
    }
}
