/*
 * Base for JobIntentService subclasses that resolve dependencies through Kodein.
 */
package com.quarivel.khabbir.library.base.presentation.service

import androidx.core.app.JobIntentService
import org.kodein.di.Kodein
import org.kodein.di.KodeinAware
import org.kodein.di.LazyKodein
import org.kodein.di.android.closestKodein

abstract class InjectionService : JobIntentService(), KodeinAware {
    private val _kodein by closestKodein()
    /**
     * Lazily builds a container extending the closest enclosing Kodein, so subclasses inherit its
     * bindings.
     */
    override val kodein: LazyKodein = Kodein.lazy { extend(_kodein) }
}
