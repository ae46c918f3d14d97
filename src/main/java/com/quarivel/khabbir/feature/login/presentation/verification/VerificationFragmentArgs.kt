/*
 * Holds the verification screen's navigation arguments and converts them to and from a Bundle
 * under the keys the fragment reads directly. Only email_or_mobile is required. flow defaults to
 * 1, which is REGISTER in VerificationFragment, and timerDuration defaults to 0, which starts no
 * cooldown.
 */
package com.quarivel.khabbir.feature.login.presentation.verification

import android.os.Bundle

import androidx.navigation.NavArgs

data class VerificationFragmentArgs(
    val emailOrMobile: String,
    val flow: Int = 1,
    val timerDuration: Long = 0
) : NavArgs {
    /**
     * All three keys are always written, so the fragment's getInt and getLong calls see the real
     * values rather than their fallbacks.
     */
    fun toBundle(): Bundle {
        val result = Bundle()
        result.putString("email_or_mobile", this.emailOrMobile)
        result.putInt("flow", this.flow)
        result.putLong("timer_duration", this.timerDuration)
        return result
    }

    companion object {
        /**
         * A missing or null email_or_mobile throws IllegalArgumentException, while an absent flow
         * or timer_duration takes the constructor defaults. A bundle holding only email_or_mobile
         * yields flow 1 and timerDuration 0.
         */
        @JvmStatic
        fun fromBundle(bundle: Bundle): VerificationFragmentArgs {
            bundle.classLoader = VerificationFragmentArgs::class.java.classLoader
            val emailOrMobile : String
            if (bundle.containsKey("email_or_mobile")) {
                emailOrMobile = bundle.getString("email_or_mobile") ?: throw IllegalArgumentException("Argument \"email_or_mobile\" is marked as non-null but was passed a null value.")
            } else {
                throw IllegalArgumentException("Required argument \"email_or_mobile\" is missing and does not have an android:defaultValue")
            }
            val flow : Int
            if (bundle.containsKey("flow")) {
                flow = bundle.getInt("flow")
            } else {
                flow = 1
            }
            val timerDuration : Long
            if (bundle.containsKey("timer_duration")) {
                timerDuration = bundle.getLong("timer_duration")
            } else {
                timerDuration = 0
            }
            return VerificationFragmentArgs(emailOrMobile, flow, timerDuration)
        }
    }
}
