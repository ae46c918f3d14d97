/*
 * Builds the navigation actions that leave the phone number screen. The verification action
 * carries email or mobile, flow and timer duration as Bundle arguments. The tc action carries no
 * arguments.
 */
package com.quarivel.khabbir.feature.login.presentation.phonenumber

import android.os.Bundle
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.quarivel.khabbir.R

class PhoneNumberFragmentDirections private constructor() {
    companion object {
        fun phoneToVerification(
            emailOrMobile: String,
            flow: Int = 1,
            timerDuration: Long = 0L,
        ): NavDirections = PhoneToVerification(emailOrMobile, flow, timerDuration)

        fun phoneToTc(): NavDirections = ActionOnlyNavDirections(R.id.phone_to_tc)
    }

    private data class PhoneToVerification(
        val emailOrMobile: String,
        val flow: Int = 1,
        val timerDuration: Long = 0L,
    ) : NavDirections {
        override fun getActionId(): Int = R.id.phone_to_verification

        /**
         * A receiver reads these values back by the same three keys. When the defaults are used,
         * the Bundle holds flow 1 and timer_duration 0.
         */
        override fun getArguments(): Bundle = Bundle().apply {
            putString("email_or_mobile", emailOrMobile)
            putInt("flow", flow)
            putLong("timer_duration", timerDuration)
        }
    }
}
