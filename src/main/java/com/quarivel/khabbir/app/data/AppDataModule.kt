/*
 * Registers the common and chat repositories and their Retrofit API services as lazily created
 * singletons, resolving each dependency by type from the container, which must also supply a
 * Retrofit instance.
 */
package com.quarivel.khabbir.app.data

import com.quarivel.khabbir.app.data.repository.ChatRepoImpl
import com.quarivel.khabbir.app.data.retrofit.services.ChatApiService
import com.quarivel.khabbir.app.domain.repository.ChatRepo
import com.quarivel.khabbir.app.domain.repository.CommonRepo
import com.quarivel.khabbir.feature.shared.data.repository.CommonRepoImpl
import com.quarivel.khabbir.feature.shared.data.retrofit.CommonApiService
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.singleton
import retrofit2.Retrofit

val dataModule = Kodein.Module("AppDataModule") {
    // Both constructor arguments are resolved by type when first requested, so each type must be
    // bound.
    bind<CommonRepo>() with singleton { CommonRepoImpl(instance(), instance()) }
    // Bound under the type inferred from create's result, CommonApiService.
    bind() from singleton { instance<Retrofit>().create(CommonApiService::class.java) }
    bind<ChatRepo>() with singleton { ChatRepoImpl(instance(), instance()) }
    bind() from singleton { instance<Retrofit>().create(ChatApiService::class.java) }
}
