/*
 * Supplies the navigation action from the reset-success dialog to the login fragment as
 * argument-free NavDirections. The private constructor leaves only the companion function for use.
 */
package com.quarivel.khabbir.feature.login.presentation.reset

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections

import com.quarivel.khabbir.R

class ResetSuccessDialogDirections private constructor() {
    companion object {
        fun actionPasswordResetSuccessToLoginFragment(): NavDirections {
            return ActionOnlyNavDirections(R.id.action_password_reset_success_to_login_fragment)
        }
    }
}
