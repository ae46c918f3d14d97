/*
 * Binds the draft repository and its Retrofit API service as singletons, so every injection shares
 * one repository and one service.
 */
@file:JvmName("MyDraftDataModuleKt")

package com.quarivel.khabbir.feature.mydraft.data

import com.quarivel.khabbir.app.data.sharedpref.SecuredStorage
import com.quarivel.khabbir.feature.login.data.retrofit.service.MyDraftsApiService
import com.quarivel.khabbir.feature.mydraft.data.repository.MyDraftRepoImpl
import com.quarivel.khabbir.feature.mydrafts.domain.repository.MyDraftRepo
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.singleton
import retrofit2.Retrofit

val dataModule: Kodein.Module = Kodein.Module("MyDraftDataModule") {
    bind<MyDraftRepo>() with singleton {
        // Built on first request; SecuredStorage and Retrofit must be bound by another module.
        MyDraftRepoImpl(instance<MyDraftsApiService>(), instance<SecuredStorage>())
    }
    // The bound type is inferred from create's return type, MyDraftsApiService.
    bind() from singleton {
        instance<Retrofit>().create(MyDraftsApiService::class.java)
    }
}
