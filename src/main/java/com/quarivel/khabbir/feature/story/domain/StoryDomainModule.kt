/*
 * Registers a Kodein module that binds StoryUsecase as a singleton built from the container's
 * StoryRepo binding, so every injection shares one use case instance.
 */
package com.quarivel.khabbir.feature.story.domain

import com.quarivel.khabbir.feature.story.domain.repository.StoryRepo
import com.quarivel.khabbir.feature.story.domain.usecase.StoryUsecase
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.singleton

val domainModule = Kodein.Module("StoryDomainModule") {
    bind<StoryUsecase>() with singleton {
        val repo = instance<StoryRepo>()
        StoryUsecase(repo)
    }

}
