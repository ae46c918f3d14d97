/*
 * Declares the home data layer's bindings: a singleton HomeRepo built by HomeRepoImpl, and a
 * singleton HomeApiService created from a Retrofit instance.
 */
package com.quarivel.khabbir.feature.home.data

import com.quarivel.khabbir.feature.home.data.repository.HomeRepoImpl
import com.quarivel.khabbir.feature.home.data.retrofit.service.HomeApiService
import com.quarivel.khabbir.feature.home.domain.repository.HomeRepo

import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.singleton

import retrofit2.Retrofit

val dataModule = Kodein.Module("HomeDataModule") {
    bind<HomeRepo>() with singleton {
        // Both constructor arguments are looked up by type from the container.
        HomeRepoImpl(instance(), instance())
    }

    // The bound type comes from the result of create, which is HomeApiService.
    bind() from singleton {
        instance<Retrofit>().create(HomeApiService::class.java)
    }


}
