/*
 * Creates argument-less navigation requests for the two actions leaving the reset-password screen:
 * back to the forgot screen, or on to the password-reset-success screen.
 */
package com.quarivel.khabbir.feature.login.presentation.reset

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections

import com.quarivel.khabbir.R

class ResetPassFragmentDirections private constructor() {
  companion object {
    fun actionResetPassFragmentToForgotFragment(): NavDirections =
      ActionOnlyNavDirections(R.id.action_reset_pass_fragment_to_forgot_fragment)

    fun actionResetPassFragmentToPasswordResetSuccess(): NavDirections =
      ActionOnlyNavDirections(R.id.action_reset_pass_fragment_to_password_reset_success)
  }
}
