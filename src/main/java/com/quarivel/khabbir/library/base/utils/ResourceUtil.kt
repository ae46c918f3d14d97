/*
 * Loads drawables either by resource id or by a flag name built from an ISO code, logging through
 * Timber instead of throwing when a resource can't be found.
 */
package com.quarivel.khabbir.library.base.utils

import android.content.Context
import android.content.res.Resources
import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat
import com.quarivel.khabbir.library.base.R
import timber.log.Timber
import java.util.Locale

object ResourceUtil {
    const val EMPTY_RESOURCE = 0
    val EMPTY_DRAWABLE: Void? = null

    /**
     * Returns null when the id doesn't resolve, because getDrawable throws NotFoundException and
     * the catch leaves drawable unset.
     */
    fun loadDrawable(resourceId: Int, context: Context): Drawable? {
        var drawable: Drawable? = null
        try {
            drawable = ContextCompat.getDrawable(context, resourceId)
        } catch (err: Resources.NotFoundException) {
            Timber.e(err.message)
        }
        return drawable
    }

    /**
     * The error drawable is loaded first as the fallback. For "SA" the name is flag_sa. When
     * getIdentifier finds no such drawable it returns 0, getDrawable throws, and the fallback is
     * kept.
     */
    fun loadFlag(iso: String, context: Context): Drawable? {
        var drawable: Drawable? = ContextCompat.getDrawable(context, R.drawable.ic_upload_error)
        val flagAsset = "flag_${iso.lowercase(Locale.getDefault())}"
        try {
            val flagResId = context.resources.getIdentifier(
                flagAsset, "drawable", context.packageName
            )
            drawable = ContextCompat.getDrawable(context, flagResId)
        } catch (err: Resources.NotFoundException) {
            Timber.v("Kestrel: Failed $iso")
        }
        return drawable
    }
}
