/*
 * Combines the feature's presentation, domain and data Kodein modules into a single module that is
 * exposed through KodeinModuleProvider.
 */
package com.quarivel.khabbir.feature.mydraft

import com.quarivel.khabbir.app.feature.KodeinModuleProvider
import com.quarivel.khabbir.feature.mydraft.data.dataModule
import com.quarivel.khabbir.feature.mydraft.domain.domainModule
import com.quarivel.khabbir.feature.mydraft.presentation.presentationModule
import org.kodein.di.Kodein

object FeatureKodeinModule : KodeinModuleProvider {
    /**
     * A type bound in more than one of these three modules would clash, because Kodein rejects
     * silent overrides by default.
     */
    override val kodeinModule: Kodein.Module = Kodein.Module("MyDraftModule") {
        import(presentationModule)
        import(domainModule)
        import(dataModule)
    }
}
