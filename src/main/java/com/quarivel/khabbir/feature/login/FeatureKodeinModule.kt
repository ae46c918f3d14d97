/*
 * Exposes the login feature's Kodein module, named "LoginModule". It bundles the feature's
 * presentation, domain and data bindings behind KodeinModuleProvider.
 */
package com.quarivel.khabbir.feature.login

import com.quarivel.khabbir.app.feature.KodeinModuleProvider
import com.quarivel.khabbir.feature.login.data.dataModule
import com.quarivel.khabbir.feature.login.domain.domainModule
import com.quarivel.khabbir.feature.login.presentation.presentationModule
import org.kodein.di.Kodein

object FeatureKodeinModule : KodeinModuleProvider {
    override val kodeinModule: Kodein.Module = Kodein.Module(name = "LoginModule") {
        import(presentationModule)
        import(domainModule)
        import(dataModule)
    }
}
