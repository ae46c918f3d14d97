/*
 * Registers the invitation data layer in Kodein: a singleton InvitationRepo backed by
 * InvitationRepoImpl, and a singleton InvitationApiService built from the container's Retrofit.
 */
@file:JvmName("InvitationDataModuleKt")

package com.quarivel.khabbir.feature.invitation.data

import com.quarivel.khabbir.feature.invitation.data.repository.InvitationRepoImpl
import com.quarivel.khabbir.feature.invitation.domain.repository.InvitationRepo
import com.quarivel.khabbir.feature.login.data.retrofit.service.InvitationApiService
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.singleton
import retrofit2.Retrofit

val dataModule = Kodein.Module("invitationDataModule") {
    bind<InvitationRepo>() with singleton {
        InvitationRepoImpl(instance())
    }
    // With no type argument, the bound type is taken from what the block returns,
    // InvitationApiService.
    bind() from singleton {
        // Needs a Retrofit binding from another module; being a singleton, create runs only once.
        instance<Retrofit>().create(InvitationApiService::class.java)
    }
}
