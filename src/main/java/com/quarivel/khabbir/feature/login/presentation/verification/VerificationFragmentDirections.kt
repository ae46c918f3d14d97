/*
 * Builds navigation directions out of the verification screen: the companion's factories return
 * NavDirections, two holding only an action id and one also carrying an integer "flow" argument.
 */
package com.quarivel.khabbir.feature.login.presentation.verification

import android.os.Bundle
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.quarivel.khabbir.R

class VerificationFragmentDirections private constructor() {
    /**
     * Packs flow into the Bundle under the key "flow"; calling the factory with no argument yields
     * flow 2.
     */
    private data class ActionVerificationToPhone(val flow: Int = 2) : NavDirections {
        override fun getActionId(): Int = R.id.action_verification_to_phone

        override fun getArguments(): Bundle {
            val result = Bundle()
            result.putInt("flow", this.flow)
            return result
        }
    }

    companion object {
        fun actionVerificationFragmentToResetPassFragment(): NavDirections =
            ActionOnlyNavDirections(R.id.action_verification_fragment_to_reset_pass_fragment)

        fun actionVerificationToPhone(flow: Int = 2): NavDirections =
            ActionVerificationToPhone(flow)

        fun actionVerificationToInterests(): NavDirections =
            ActionOnlyNavDirections(R.id.action_verification_to_interests)
    }
}
