/*
 * Builds a fresh InterestsAdapter each time Kodein invokes this binding; the injection context it
 * receives goes unused.
 */
package com.quarivel.khabbir.feature.profile.presentation

import com.quarivel.khabbir.feature.profile.presentation.settings.bottom_sheets.InterestsAdapter
import org.kodein.di.bindings.NoArgBindingKodein

internal object InterestsAdapterProvider : (NoArgBindingKodein<out Any>) -> InterestsAdapter {
    override operator fun invoke(kodein: NoArgBindingKodein<out Any>): InterestsAdapter {
        return InterestsAdapter()
    }
}
