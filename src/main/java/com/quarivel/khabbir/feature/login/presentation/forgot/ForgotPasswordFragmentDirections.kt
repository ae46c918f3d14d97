/*
 * Builds navigation actions for the forgot-password screen. One action carries only the action id
 * back to login. The other packs the verification arguments into a Bundle under fixed keys, and
 * those keys must match what the destination reads.
 */
package com.quarivel.khabbir.feature.login.presentation.forgot

import android.os.Bundle

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections

import com.quarivel.khabbir.R

/**
 * The private constructor leaves the companion factories as the only way to get actions.
 */
class ForgotPasswordFragmentDirections private constructor() {
  private data class ActionForgotFragmentToVerificationFragment(
    val emailOrMobile: String,
    val flow: Int = 1,
    val timerDuration: Long = 0L
  ) : NavDirections {
    override fun getActionId(): Int = R.id.action_forgot_fragment_to_verification_fragment

    /**
     * Each call builds a new Bundle from the data class fields.
     */
    override fun getArguments(): Bundle {
      val result = Bundle()
      result.putString("email_or_mobile", this.emailOrMobile)
      result.putInt("flow", this.flow)
      result.putLong("timer_duration", this.timerDuration)
      return result
    }
  }

  companion object {
    fun actionForgotFragmentToLoginFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_forgot_fragment_to_login_fragment)

    /**
     * If the caller omits them, flow defaults to 1 and timerDuration to 0.
     */
    fun actionForgotFragmentToVerificationFragment(
      emailOrMobile: String,
      flow: Int = 1,
      timerDuration: Long = 0L
    ): NavDirections = ActionForgotFragmentToVerificationFragment(emailOrMobile, flow, timerDuration)
  }
}
