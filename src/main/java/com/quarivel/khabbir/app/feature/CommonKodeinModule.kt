package com.quarivel.khabbir.app.feature

import com.quarivel.khabbir.app.data.dataModule
import com.quarivel.khabbir.app.domain.domainModule
import com.quarivel.khabbir.app.presentation.presentationModule
import org.kodein.di.Kodein

/**
 * Kodein module that includes all common modules of the App
 *
 */
object CommonKodeinModule : KodeinModuleProvider {

    /**
     * Kodein identifies this module by its name and rejects importing the same name twice into one
     * container.
     */
    override val kodeinModule = Kodein.Module(name = "CommonModule", init = {
        import(presentationModule)
        import(domainModule)
        import(dataModule)
    })
}
