// Stand-in for Kodein's android framework module (6.x is not served here): the closest Kodein of
// a context and the activity scope that the app calls.
package org.kodein.di.android

import android.app.Activity
import android.content.Context
import org.kodein.di.Kodein
import org.kodein.di.KodeinAware
import org.kodein.di.bindings.Scope
import org.kodein.di.bindings.ScopeRegistry
import org.kodein.di.bindings.StandardScopeRegistry
import java.util.WeakHashMap

/** The Kodein of this context's application, which must be [KodeinAware]. */
fun Context.closestKodein(): Lazy<Kodein> = lazy {
    (applicationContext as KodeinAware).kodein
}

/** One registry per activity, dropped when the activity is finished. */
object ActivityRetainedScope {

    object MultiItem : Scope<Activity> {
        private val registries = WeakHashMap<Activity, ScopeRegistry>()

        override fun getRegistry(context: Activity): ScopeRegistry = synchronized(registries) {
            registries.getOrPut(context) { StandardScopeRegistry() }
        }
    }
}
