/*
 * Holds the one required search-screen argument, status, which toBundle writes under the "status"
 * key and fromBundle reads back. fromBundle throws IllegalArgumentException when the key is absent
 * or maps to null.
 */
package com.quarivel.khabbir.app.presentation.search

import android.os.Bundle
import androidx.navigation.NavArgs

data class SearchFragmentArgs(
    val status: String
) : NavArgs {
    fun toBundle(): Bundle {
        val result = Bundle()
        result.putString("status", this.status)
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): SearchFragmentArgs {
            bundle.classLoader = SearchFragmentArgs::class.java.classLoader
            val __status : String?
            if (bundle.containsKey("status")) {
                __status = bundle.getString("status")
                // A key that is present but holds null fails here, so a built instance never has a
                // null status.
                if (__status == null) {
                    throw IllegalArgumentException("Argument \"status\" is marked as non-null but was passed a null value.")
                }
            } else {
                throw IllegalArgumentException("Required argument \"status\" is missing and does not have an android:defaultValue")
            }
            return SearchFragmentArgs(status=__status)
        }
    }
}
