/*
 * Joins the invitation feature's presentation, domain and data Kodein modules into one module
 * named invitationModule, which this object hands out through KodeinModuleProvider so the
 * feature's bindings are registered together.
 */
package com.quarivel.khabbir.feature.invitation

import com.quarivel.khabbir.app.feature.KodeinModuleProvider
import com.quarivel.khabbir.feature.invitation.data.dataModule
import com.quarivel.khabbir.feature.invitation.domain.domainModule
import com.quarivel.khabbir.feature.invitation.presentation.presentationModule
import org.kodein.di.Kodein

object FeatureKodeinModule : KodeinModuleProvider {

    override val kodeinModule = Kodein.Module("invitationModule") {

        import(presentationModule)
        import(domainModule)
        import(dataModule)

    }
}
