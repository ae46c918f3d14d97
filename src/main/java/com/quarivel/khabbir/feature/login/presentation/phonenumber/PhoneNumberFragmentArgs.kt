/*
 * Holds the phone number screen's flow argument and moves it in and out of a Bundle under the key
 * "flow".
 */
package com.quarivel.khabbir.feature.login.presentation.phonenumber

import android.os.Bundle
import androidx.navigation.NavArgs
import kotlin.jvm.JvmStatic

/** Navigation arguments of the phone number screen. */
data class PhoneNumberFragmentArgs(
    val flow: Int = 2,
): NavArgs {
    fun toBundle(): Bundle = Bundle().apply { putInt("flow", flow) }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): PhoneNumberFragmentArgs {
            bundle.classLoader = PhoneNumberFragmentArgs::class.java.classLoader
            // An absent key falls back to 2, the same as the constructor default.
            val flow = if (bundle.containsKey("flow")) bundle.getInt("flow") else 2
            return PhoneNumberFragmentArgs(flow)
        }
    }
}
