/*
 * Registers the login feature's data layer in a Kodein container: four repository interfaces are
 * bound to their implementations, and four Retrofit API services are built from one Retrofit
 * instance. Each binding is a singleton, created on first lookup and then reused. Repository
 * constructors get their dependencies through instance(), resolved by parameter type, so whatever
 * they need must be bound in the same container.
 */
package com.quarivel.khabbir.feature.login.data

import com.quarivel.khabbir.app.data.repository.InterestsRepoImpl
import com.quarivel.khabbir.app.data.retrofit.services.InterestsApiService
import com.quarivel.khabbir.app.domain.repository.InterestsRepo
import com.quarivel.khabbir.feature.login.data.repository.LoginRepoImpl
import com.quarivel.khabbir.feature.login.data.repository.RegisterRepoImpl
import com.quarivel.khabbir.feature.login.data.repository.ResetPasswordRepoImpl
import com.quarivel.khabbir.feature.login.data.retrofit.service.LoginApiService
import com.quarivel.khabbir.feature.login.data.retrofit.service.RegisterApiService
import com.quarivel.khabbir.feature.login.data.retrofit.service.ResetPasswordApiService
import com.quarivel.khabbir.feature.login.domain.repository.LoginRepo
import com.quarivel.khabbir.feature.login.domain.repository.RegisterRepo
import com.quarivel.khabbir.feature.login.domain.repository.ResetPasswordRepo
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.singleton
import retrofit2.Retrofit

val dataModule = Kodein.Module("LoginDataModule") {

    // Each instance() is resolved when the singleton is first requested, not when the module is
    // imported.
    bind<LoginRepo>() with singleton { LoginRepoImpl(instance()) }
    bind<ResetPasswordRepo>() with singleton { ResetPasswordRepoImpl(instance(),instance()) }
    bind<RegisterRepo>() with singleton { RegisterRepoImpl(instance(),instance()) }
    bind<InterestsRepo>() with singleton { InterestsRepoImpl(instance(),instance()) }

    //remote
    bind() from singleton { instance<Retrofit>().create(LoginApiService::class.java) }
    // With no type argument, bind() takes the bound type from what create returns, the service
    // interface that Retrofit implements.
    bind() from singleton { instance<Retrofit>().create(ResetPasswordApiService::class.java) }
    bind() from singleton { instance<Retrofit>().create(RegisterApiService::class.java) }
    bind() from singleton { instance<Retrofit>().create(InterestsApiService::class.java) }
}
