/*
 * Registers the profile feature's two use cases as Kodein singletons.
 */
package com.quarivel.khabbir.feature.profile.domain

import com.quarivel.khabbir.feature.home.domain.usecase.ProfileUsecase
import com.quarivel.khabbir.feature.profile.domain.usecase.LoginByQrUseCase
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.singleton

val domainModule = Kodein.Module("ProfileDomainModule") {
    bind<ProfileUsecase>() with singleton { ProfileUsecase(instance()) }
    // Each instance() is matched by the type of its constructor parameter, so a binding for that
    // type must exist when the singleton is first created.
    bind<LoginByQrUseCase>() with singleton { LoginByQrUseCase(instance()) }
}
