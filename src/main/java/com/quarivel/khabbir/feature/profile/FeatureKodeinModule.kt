/*
 * Merges the profile feature's presentation, domain and data Kodein modules into one module
 * exposed through KodeinModuleProvider.
 */
package com.quarivel.khabbir.feature.profile

import com.quarivel.khabbir.app.feature.KodeinModuleProvider
import com.quarivel.khabbir.feature.profile.domain.domainModule
import com.quarivel.khabbir.feature.profile.data.dataModule
import com.quarivel.khabbir.feature.profile.presentation.presentationModule
import org.kodein.di.Kodein

object FeatureKodeinModule : KodeinModuleProvider {
    /**
     * The name is built from FEATURE_NAME, giving "ProfileModule".
     */
    override val kodeinModule: Kodein.Module = Kodein.Module("${FEATURE_NAME}Module") {
        import(presentationModule)
        import(domainModule)
        import(dataModule)
    }
}
