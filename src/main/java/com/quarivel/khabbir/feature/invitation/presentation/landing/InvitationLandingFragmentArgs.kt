/*
 * Holds the single required integer "flow" argument of the landing screen and converts it to and
 * from a Bundle under the key that InvitationLandingFragment reads.
 */
package com.quarivel.khabbir.feature.invitation.presentation.landing

import android.os.Bundle

import androidx.navigation.NavArgs

data class InvitationLandingFragmentArgs(
    val flow: Int,
) : NavArgs {
    fun toBundle(): Bundle = Bundle().also {
        it.putInt("flow", this.flow)
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): InvitationLandingFragmentArgs {
            bundle.classLoader = InvitationLandingFragmentArgs::class.java.classLoader
            val flow : Int
            // containsKey is checked first because getInt would quietly return 0 for a missing key
            // instead of failing.
            if (bundle.containsKey("flow")) {
                flow = bundle.getInt("flow")
            } else {
                throw IllegalArgumentException("Required argument \"flow\" is missing and does not have an android:defaultValue")
            }
            return InvitationLandingFragmentArgs(flow)
        }
    }
}
