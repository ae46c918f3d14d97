/*
 * Builds the Story data-layer Kodein module, which binds StoryRepo to one shared StoryRepoImpl and
 * creates StoryApiService from the container's Retrofit.
 */
@file:JvmName("StoryDataModuleKt")

package com.quarivel.khabbir.feature.story.data

import com.quarivel.khabbir.feature.login.data.retrofit.service.StoryApiService
import com.quarivel.khabbir.feature.story.FEATURE_NAME
import com.quarivel.khabbir.feature.story.data.repository.StoryRepoImpl
import com.quarivel.khabbir.feature.story.domain.repository.StoryRepo

import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.singleton

import retrofit2.Retrofit

/**
 * The false argument turns off silent overriding, so a binding here cannot quietly replace an
 * existing binding of the same type.
 */
val dataModule = Kodein.Module("${FEATURE_NAME}DataModule", false) {

    bind<StoryRepo>() with singleton {

        // Each instance() is resolved by the type of its constructor parameter, so both types must
        // be bound in the container.
        StoryRepoImpl(
            instance(),
            instance(),
        )
    }

    // The bound type is inferred as StoryApiService, and a Retrofit binding must exist elsewhere
    // for this to resolve.
    bind() from singleton { instance<Retrofit>().create(StoryApiService::class.java) }
}
