/*
 * Exposes the Story feature's Kodein module, named "StoryModule", which bundles the feature's
 * presentation, domain and data bindings so the app can load them through one
 * KodeinModuleProvider.
 */
package com.quarivel.khabbir.feature.story

import com.quarivel.khabbir.app.feature.KodeinModuleProvider
import com.quarivel.khabbir.feature.story.data.dataModule
import com.quarivel.khabbir.feature.story.domain.domainModule
import com.quarivel.khabbir.feature.story.presentation.presentationModule

import org.kodein.di.Kodein

object FeatureKodeinModule : KodeinModuleProvider {
    /**
     * Only the three imported submodules contribute bindings, and the module adds none of its own.
     */
    override val kodeinModule: Kodein.Module = Kodein.Module(
        name = "${FEATURE_NAME}Module",
        init = {
            import(presentationModule)
            import(domainModule)
            import(dataModule)
        }
    )
}
