/*
 * Builds the NavDirections used to leave the profile settings screen. The private constructor
 * means callers go through the companion factories. The bank-screen direction packs an Int
 * argument into a Bundle, while the sessions and guidelines directions carry only an action id and
 * no arguments.
 */
package com.quarivel.khabbir.feature.profile.presentation.settings

import android.os.Bundle
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.quarivel.khabbir.R

class ProfileSettingsFragmentDirections private constructor() {
  private data class ActionProfileSettingsFragmentToProfileBankFragment(
    val paymentRequestAmount: Int = -1
  ) : NavDirections {
    override fun getActionId(): Int = R.id.action_profile_settings_fragment_to_profile_bank_fragment

    override fun getArguments(): Bundle {
      val result = Bundle()
      // The key "paymentRequestAmount" must match the argument name the destination reads. When
      // the caller passes no amount, -1 is stored here.
      result.putInt("paymentRequestAmount", this.paymentRequestAmount)
      return result
    }
  }

  companion object {
    fun actionProfileSettingsFragmentToProfileBankFragment(paymentRequestAmount: Int = -1):
        NavDirections = ActionProfileSettingsFragmentToProfileBankFragment(paymentRequestAmount)

    fun actionProfileSettingsToProfileSessions(): NavDirections =
        ActionOnlyNavDirections(R.id.action_profile_settings_to_profile_sessions)

    fun actionProfileSettingsFragmentToGuidelines(): NavDirections =
        ActionOnlyNavDirections(R.id.action_profile_settings_fragment_to_guidelines)
  }
}
