/*
 * Builds navigation actions from the profile screen. One action goes to the settings screen with
 * no arguments, and the other goes to the bank screen carrying a payment amount that defaults to
 * -1.
 */
package com.quarivel.khabbir.feature.profile.presentation.profile

import android.os.Bundle

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections

import com.quarivel.khabbir.R

class ProfileFragmentDirections private constructor() {
  private data class ActionProfileBankFragment(
    val paymentRequestAmount: Int = -1
  ) : NavDirections {
    override fun getActionId(): Int = R.id.action_profile_bank_fragment

    override fun getArguments(): Bundle {
      val result = Bundle()
      // The receiving screen must read the amount under this same key.
      result.putInt("paymentRequestAmount", this.paymentRequestAmount)
      return result
    }
  }

  companion object {
    fun actionProfileFragmentToProfileSettingsFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_profile_fragment_to_profile_settings_fragment)

    fun actionProfileBankFragment(paymentRequestAmount: Int = -1): NavDirections =
        ActionProfileBankFragment(paymentRequestAmount)
  }
}
