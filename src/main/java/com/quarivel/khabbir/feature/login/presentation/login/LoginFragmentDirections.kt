/*
 * Builds the navigation actions that leave the login screen. Two of them carry only an action id.
 * The phone action also stores its flow number in the arguments Bundle under the "flow" key. The
 * private constructor means the actions are only reached through the companion.
 */
package com.quarivel.khabbir.feature.login.presentation.login

import android.os.Bundle

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections

import com.quarivel.khabbir.R

class LoginFragmentDirections private constructor() {
  private data class LoginToPhone(
    val flow: Int = 2,
  ) : NavDirections {
    override fun getActionId(): Int = R.id.login_to_phone

    override fun getArguments(): Bundle {
      val result = Bundle()
      result.putInt("flow", this.flow)
      return result
    }
  }

  companion object {
    fun actionLoginFragmentToForgotFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_login_fragment_to_forgot_fragment)

    fun loginToRegister(): NavDirections = ActionOnlyNavDirections(R.id.login_to_register)

    /**
     * Callers can omit flow and get 2, the same default LoginToPhone has; LoginFragment passes
     * PhoneNumberFragment.LOGIN.
     */
    fun loginToPhone(flow: Int = 2): NavDirections = LoginToPhone(flow)
  }
}
