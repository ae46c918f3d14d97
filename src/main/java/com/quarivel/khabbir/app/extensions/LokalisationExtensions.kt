package com.quarivel.khabbir.app.extensions

import android.content.Context
import com.lokalise.sdk.LokaliseResources

fun String.lokalise(context: Context, prefix: String? = "", default: String? = null): String
{
    // Check Lokalise translations first
    val translation = try
    {
        LokaliseResources(context).getString(prefix + this)
    }
    catch (e: ClassCastException)
    {
        null
    }
    // Fall back on string resources
    return translation ?: getIdentifier(context, prefix + this, "string").let { resourceId ->
        if (resourceId != 0)
        {
            context.getString(resourceId) // Get string from standard location (strings.xml)
        }
        else if (!default.isNullOrEmpty())
        {
            // An empty default is treated like no default.
            default // Fall back
        }
        else
        {
            // The key is returned without the prefix.
            this // No matching string resource found for given name
        }
    }
}

/**
 * Get string resource identifier from resource name
 */
fun getIdentifier(context: Context, name: String, defType: String): Int
{
    return context.resources.getIdentifier(name, defType, context.packageName)
}
