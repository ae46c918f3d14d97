/*
 * Gives a NavDirections for the success_to_home action, which carries no arguments, built from
 * this private-constructor holder.
 */
package com.quarivel.khabbir.app.presentation.submission

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.quarivel.khabbir.R

class SubmitReportSuccessDialogDirections private constructor() {
  companion object {
    fun successToHome(): NavDirections = ActionOnlyNavDirections(R.id.success_to_home)
  }
}
