/*
 * Registers the two domain use cases as lazily created singletons in a named Kodein module.
 */
package com.quarivel.khabbir.app.domain

import com.quarivel.khabbir.app.domain.usecase.ChatUsecase
import com.quarivel.khabbir.app.domain.usecase.CommonUsecase
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.singleton

val domainModule = Kodein.Module("AppDomainModule") {
    // instance() resolves the constructor argument by its inferred type from the same container.
    bind<CommonUsecase>() with singleton { CommonUsecase(instance()) }
    bind<ChatUsecase>() with singleton { ChatUsecase(instance()) }
}
