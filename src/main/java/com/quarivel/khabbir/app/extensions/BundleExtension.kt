/*
 * Stores any value bundleOf accepts under key; unsupported types make bundleOf throw
 * IllegalArgumentException.
 */
package com.quarivel.khabbir.app.extensions

import android.os.Bundle
import androidx.core.os.bundleOf

fun Bundle.putAny(key: String, value: Any?) {
    putAll(bundleOf(key to value))
}
