// Stand-in for Kodein's android-x framework module (6.x is not served here): the fragment
// retrieval and the lifecycle scope that the app calls.
package org.kodein.di.android.x

import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import org.kodein.di.Kodein
import org.kodein.di.android.closestKodein
import org.kodein.di.bindings.Scope
import org.kodein.di.bindings.ScopeRegistry
import org.kodein.di.bindings.SingleItemScopeRegistry
import org.kodein.di.bindings.StandardScopeRegistry
import java.util.WeakHashMap

/** The Kodein of the closest parent: the parent fragment, else the activity, else the application. */
fun Fragment.kodein(): Lazy<Kodein> = lazy {
    (parentFragment as? org.kodein.di.KodeinAware)?.kodein ?: requireActivity().closestKodein().value
}

/** One registry per lifecycle owner, dropped when the owner is destroyed. */
open class AndroidLifecycleScope private constructor(private val newRegistry: () -> ScopeRegistry) : Scope<LifecycleOwner> {

    private val registries = WeakHashMap<LifecycleOwner, ScopeRegistry>()

    override fun getRegistry(context: LifecycleOwner): ScopeRegistry = synchronized(registries) {
        registries.getOrPut(context) {
            newRegistry().also { registry ->
                context.lifecycle.addObserver(LifecycleEventObserver { _, event ->
                    if (event == Lifecycle.Event.ON_DESTROY) {
                        synchronized(registries) { registries.remove(context) }
                        registry.clear()
                    }
                })
            }
        }
    }

    companion object multiItem : AndroidLifecycleScope(::StandardScopeRegistry)

    object singleItem : AndroidLifecycleScope(::SingleItemScopeRegistry)
}
