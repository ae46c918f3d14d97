/*
 * Registers HomeUsecase as a Kodein singleton, with its one constructor argument resolved from
 * another binding in the container.
 */
package com.quarivel.khabbir.feature.home.domain

import com.quarivel.khabbir.feature.home.domain.usecase.HomeUsecase
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.singleton

val domainModule = Kodein.Module("HomeDomainModule") {
    bind<HomeUsecase>() with singleton { HomeUsecase(instance()) }
}
