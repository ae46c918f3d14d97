// Stand-in for the Lokalise SDK (not served here): no remote strings, so the context is handed on
// and a key is looked up among the app's own string resources.
package com.lokalise.sdk

import android.content.Context

object LokaliseContextWrapper {
    @JvmStatic
    fun wrap(context: Context): Context = context
}

class LokaliseResources(private val context: Context) {
    fun getString(key: String): String? =
        context.resources.getIdentifier(key, "string", context.packageName)
            .takeIf { it != 0 }?.let { context.getString(it) }
}
