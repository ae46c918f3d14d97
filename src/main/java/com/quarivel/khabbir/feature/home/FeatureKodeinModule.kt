/*
 * Exposes the home feature's dependency bindings as one named module that imports its
 * presentation, domain and data modules, for any code that works with KodeinModuleProvider.
 */
package com.quarivel.khabbir.feature.home

import com.quarivel.khabbir.app.feature.KodeinModuleProvider
import com.quarivel.khabbir.feature.home.data.dataModule
import com.quarivel.khabbir.feature.home.domain.domainModule
import com.quarivel.khabbir.feature.home.presentation.presentationModule

import org.kodein.di.Kodein

object FeatureKodeinModule : KodeinModuleProvider {
    override val kodeinModule: Kodein.Module = Kodein.Module("HomeModule") {
        //these should be from specific feature - presentation, domain, data
        import(presentationModule)
        import(domainModule)
        import(dataModule)
    }

}
