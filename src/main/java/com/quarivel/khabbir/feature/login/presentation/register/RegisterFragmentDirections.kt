/*
 * Builds the navigation request for the register_to_phone action, packing the integer flow
 * (default 2) into a Bundle under the key "flow" for the destination screen.
 */
package com.quarivel.khabbir.feature.login.presentation.register

import android.os.Bundle

import androidx.navigation.NavDirections

import com.quarivel.khabbir.R

class RegisterFragmentDirections private constructor() {
  companion object {
    fun registerToPhone(flow: Int = 2): NavDirections = RegisterToPhone(flow)

    private data class RegisterToPhone(
      val flow: Int = 2
    ) : NavDirections {
      override fun getActionId(): Int = R.id.register_to_phone

      override fun getArguments(): Bundle {
          val result = Bundle()
          // The key "flow" must match the argument name the destination reads.
          result.putInt("flow", this.flow)
          return result
        }
    }
  }
}
