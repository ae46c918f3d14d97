/*
 * Kodein binding function that ignores its injection context and pulls no other dependencies from
 * the container.
 */
package com.quarivel.khabbir

import com.quarivel.khabbir.app.presentation.recyclerview.MediaAttachmentAdapter
import org.kodein.di.bindings.NoArgBindingKodein

internal object MediaAttachmentAdapterBinding : (NoArgBindingKodein<out Any>) -> MediaAttachmentAdapter {
    /**
     * Each invocation constructs a separate MediaAttachmentAdapter, so callers never share adapter
     * state through this function.
     */
    override fun invoke(receiver: NoArgBindingKodein<out Any>): MediaAttachmentAdapter {
        return MediaAttachmentAdapter()
    }
}
