/*
 * A Kodein module that binds the login feature's use cases as singletons, each built once when it
 * is first requested. Every instance() call resolves a constructor argument by its declared type,
 * so those types must be bound in a module loaded into the same container.
 */
package com.quarivel.khabbir.feature.login.domain

import com.quarivel.khabbir.app.domain.usecase.InterestsUsecase
import com.quarivel.khabbir.feature.login.domain.usecase.LoginUsecase
import com.quarivel.khabbir.feature.login.domain.usecase.RegisterUsecase
import com.quarivel.khabbir.feature.login.domain.usecase.ResetPassUsecase
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.singleton

val domainModule = Kodein.Module(name = "LoginDomainModule") {
    bind<LoginUsecase>() with singleton {
        LoginUsecase(instance(), instance())
    }
    bind<RegisterUsecase>() with singleton {
        RegisterUsecase(instance())
    }
    bind<ResetPassUsecase>() with singleton {
        ResetPassUsecase(instance(), instance(), instance())
    }
    // InterestsUsecase comes from the app-wide package but is bound in this module as well.
    bind<InterestsUsecase>() with singleton {
        InterestsUsecase(instance())
    }
}
