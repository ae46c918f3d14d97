/*
 * Extension functions on InvitationRequestFragment compiled into a class named by JvmName;
 * showSuccess, called from onStateChange, empties the email field before showing a success alert,
 * and navigateToLogin navigates with the request screen's login action.
 */
@file:JvmName("InvitationRequestFragmentKt")

package com.quarivel.khabbir.feature.invitation.presentation.request

import androidx.navigation.NavDirections
import androidx.navigation.fragment.findNavController

import com.quarivel.khabbir.app.custom.CustomTextInput
import com.quarivel.khabbir.app.utils.AlertUtils
import com.quarivel.khabbir.feature.feature_invitation.R

fun InvitationRequestFragment.showSuccess() {
    view!!.findViewById<CustomTextInput>(R.id.et_email).setText("")

    AlertUtils.showMessageAlert(
        requireContext(),
        getString(com.quarivel.khabbir.R.string.card_exclusive_registration_request_success_lbl_text)
    )
}

fun InvitationRequestFragment.navigateToLogin() {
    val action: NavDirections = InvitationRequestFragmentDirections.actionLogin()
    findNavController().navigate(action)
}
