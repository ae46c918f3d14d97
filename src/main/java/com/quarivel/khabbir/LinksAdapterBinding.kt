/*
 * Kodein binding function that ignores its injection context and needs no other bindings.
 */
package com.quarivel.khabbir

import com.quarivel.khabbir.app.presentation.recyclerview.LinksAdapter
import org.kodein.di.bindings.NoArgBindingKodein

internal object LinksAdapterBinding : (NoArgBindingKodein<out Any>) -> LinksAdapter {
    /**
     * Builds a new LinksAdapter on every invocation; no instance is cached here.
     */
    override fun invoke(receiver: NoArgBindingKodein<out Any>): LinksAdapter {
        return LinksAdapter()
    }
}
