/*
 * Context helpers for showing a toast from a string resource and for starting an activity with
 * extras keyed by property names.
 */
package com.quarivel.khabbir.app.extensions

import android.content.Context
import android.content.Intent
import android.widget.Toast
import androidx.annotation.StringRes
import androidx.appcompat.app.AppCompatActivity
import androidx.core.os.bundleOf
import kotlin.reflect.KProperty1

fun Context.toast(@StringRes resId: Int, length: Int = Toast.LENGTH_SHORT) {
    Toast.makeText(this, getString(resId), length)
        .show()
}

inline fun <reified T : AppCompatActivity> Context.startActivity(
    vararg params: Pair<KProperty1<*, *>, Any?>
) {
    // Each property's name becomes the extra key, so passing a property named id paired with 5
    // puts the extra "id" = 5.
    val bundle = bundleOf(*params.map { (property, value) -> property.name to value }.toTypedArray())
    val intent = Intent(this, T::class.java)
    intent.putExtras(bundle)
    startActivity(intent)
}
