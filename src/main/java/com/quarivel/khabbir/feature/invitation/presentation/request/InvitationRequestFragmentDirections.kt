/*
 * Provides argument-free navigation actions from the request screen to the success and login
 * destinations, each built by wrapping an action id in ActionOnlyNavDirections.
 */
package com.quarivel.khabbir.feature.invitation.presentation.request

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections

import com.quarivel.khabbir.R

class InvitationRequestFragmentDirections private constructor() {
    companion object {

        fun actionShowSuccess(): NavDirections = ActionOnlyNavDirections(R.id.action_show_success)

        fun actionLogin(): NavDirections = ActionOnlyNavDirections(R.id.action_login)
    }
}
