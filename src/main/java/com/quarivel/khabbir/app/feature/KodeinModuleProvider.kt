/*
 * Exposes a Kodein module; CommonKodeinModule bundles presentation, domain and data modules.
 */
package com.quarivel.khabbir.app.feature

import org.kodein.di.Kodein

/**
 * Provides Kodein submodule
 *
 */
interface KodeinModuleProvider {

    val kodeinModule: Kodein.Module
}
