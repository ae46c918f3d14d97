/*
 * Holds the single "storyid" navigation argument and converts it to and from a Bundle under that
 * same key.
 */
package com.quarivel.khabbir.feature.home.presentation.report

import android.os.Bundle
import androidx.navigation.NavArgs

data class SubmitReportFragmentArgs(
    val storyid: Int
) : NavArgs {
    fun toBundle(): Bundle {
        val result = Bundle()
        result.putInt("storyid", this.storyid)
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): SubmitReportFragmentArgs {
            // The Bundle's class loader is set to this class's loader before the value is read.
            bundle.classLoader = SubmitReportFragmentArgs::class.java.classLoader
            val __storyid : Int
            // If the key is missing, an IllegalArgumentException is thrown instead of falling back
            // to getInt's default of 0.
            if (bundle.containsKey("storyid")) {
                __storyid = bundle.getInt("storyid")
            } else {
                throw IllegalArgumentException("Required argument \"storyid\" is missing and does not have an android:defaultValue")
            }
            return SubmitReportFragmentArgs(__storyid)
        }
    }
}
