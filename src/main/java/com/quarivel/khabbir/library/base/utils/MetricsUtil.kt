package com.quarivel.khabbir.library.base.utils

import android.content.Context
import android.content.res.Resources
import android.util.DisplayMetrics

/**
 * The metrics utility object.
 */
object MetricsUtil {
    /**
     * Convert dp to pixel.
     *
     * @param dp dp number.
     * @param context the activity/ base view context.
     */
    fun convertDpToPixel(dp: Float, context: Context?): Float {
        // A null context falls back to the system display metrics.
        val displaymetrics = if (context != null) {
            context.resources.displayMetrics
        } else {
            Resources.getSystem().displayMetrics
        }
        // The scale is densityDpi / 160, so 10 dp at 480 dpi gives 30 px.
        return dp * (displaymetrics.densityDpi.toFloat() / DisplayMetrics.DENSITY_DEFAULT)
    }

    /**
     * Convert pixel to dp.
     *
     * @param px pixels.
     * @param context the activity/ base view context.
     */
    fun convertPixelsToDp(px: Float, context: Context?): Float {
        val displaymetrics = if (context != null) {
            context.resources.displayMetrics
        } else {
            Resources.getSystem().displayMetrics
        }
        // This inverts the dp conversion: 30 px at 480 dpi gives 10 dp.
        return px / (displaymetrics.densityDpi.toFloat() / DisplayMetrics.DENSITY_DEFAULT)
    }
}
