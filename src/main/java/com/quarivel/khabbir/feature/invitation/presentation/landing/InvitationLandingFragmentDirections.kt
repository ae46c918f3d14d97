/*
 * Exposes factories for the landing screen's navigation actions; each wraps one action id in
 * ActionOnlyNavDirections, so no arguments travel with it, and the private constructor leaves the
 * companion as the only way in.
 */
package com.quarivel.khabbir.feature.invitation.presentation.landing

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections

import com.quarivel.khabbir.R

class InvitationLandingFragmentDirections private constructor() {
    companion object {

        fun actionLandingToCode(): NavDirections = ActionOnlyNavDirections(R.id.action_landing_to_code)

        fun actionLandingToRequest(): NavDirections = ActionOnlyNavDirections(R.id.action_landing_to_request)

        fun actionLogin(): NavDirections = ActionOnlyNavDirections(R.id.action_login)

    }
}
