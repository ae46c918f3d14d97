/*
 * Binds the profile data layer as singletons: two repositories built on Retrofit service
 * interfaces, which come from a Retrofit instance that the enclosing container must provide.
 */
@file:JvmName("ProfileDataModuleKt")

package com.quarivel.khabbir.feature.profile.data

import com.quarivel.khabbir.app.data.sharedpref.SecuredStorage
import com.quarivel.khabbir.feature.home.domain.repository.LoginQrSessionsRepo
import com.quarivel.khabbir.feature.home.domain.repository.ProfileRepo
import com.quarivel.khabbir.feature.profile.FEATURE_NAME
import com.quarivel.khabbir.feature.profile.data.repository.LoginQrSessionsImpl
import com.quarivel.khabbir.feature.profile.data.repository.ProfileRepoImpl
import com.quarivel.khabbir.feature.profile.data.retrofit.service.LoginByQrApiService
import com.quarivel.khabbir.feature.profile.data.retrofit.service.ProfileApiService
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.singleton
import retrofit2.Retrofit

val dataModule = Kodein.Module(name = "${FEATURE_NAME}DataModule") {
    // The explicit type arguments choose which bindings are injected.
    bind<ProfileRepo>() with singleton { ProfileRepoImpl(instance<ProfileApiService>(), instance<SecuredStorage>()) }

    // The argument types are inferred from the LoginQrSessionsImpl constructor.
    bind<LoginQrSessionsRepo>() with singleton { LoginQrSessionsImpl(instance(), instance()) }

    // Retrofit Services
    bind() from singleton {
        // The untyped bind() takes its type from this result, so create runs once.
        instance<Retrofit>().create(ProfileApiService::class.java)
    }
    bind() from singleton {
        instance<Retrofit>().create(LoginByQrApiService::class.java)
    }
}
