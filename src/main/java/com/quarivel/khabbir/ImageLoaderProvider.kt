/*
 * Creates a Coil ImageLoader for Kodein with default builder settings, using the Context from the
 * container.
 */
package com.quarivel.khabbir

import android.content.Context

import coil.ImageLoader
import coil.ImageLoaderBuilder

import org.kodein.di.bindings.NoArgSimpleBindingKodein
import org.kodein.di.generic.instance

object ImageLoaderProvider : (NoArgSimpleBindingKodein<Any>) -> ImageLoader {

    override fun invoke(kodein: NoArgSimpleBindingKodein<Any>): ImageLoader {
        // The lookup asks for the Context type, not KhabberApplication, so the container needs a
        // Context binding.
        val app = kodein.dkodein.instance<Context>()
        return ImageLoaderBuilder(app).build()
    }
}
