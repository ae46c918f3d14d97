/*
 * Adds navigation helpers to ProfileFragment. They open the camera activity for a result, move to
 * the bank screen through the generated directions, and show the payment request dialog. The bank
 * action and the dialog both pass the amount under the key paymentRequestAmount.
 */
@file:JvmName("ProfileFragmentKt")

package com.quarivel.khabbir.feature.profile.presentation.profile

import android.content.Intent
import android.os.Bundle

import androidx.navigation.fragment.findNavController

import com.quarivel.khabbir.app.presentation.camera.CameraActivity
import com.quarivel.khabbir.feature.profile.presentation.settings.RequestPaymentDialog

fun ProfileFragment.navigateToCamera() {
    // Nothing starts unless askForPermissionsCamera returns true. The result comes back tagged
    // with CAMERA_REQUEST.
    if (askForPermissionsCamera()) {
        val intent = Intent(activity, CameraActivity::class.java)
        intent.putExtra("isFrontCamEnabled", true)
        startActivityForResult(intent, ProfileFragment.CAMERA_REQUEST)
    }
}

fun ProfileFragment.navigateToBankDetails(amount: Int) {

    val action = ProfileFragmentDirections.actionProfileBankFragment(amount)
    findNavController().navigate(action)
}

fun ProfileFragment.navigateTorequestPayment(amount: Int) {

    val dialog = RequestPaymentDialog()
    val bundle = Bundle()
    bundle.putInt("paymentRequestAmount", amount)
    dialog.arguments = bundle
    dialog.show(requireFragmentManager(), dialog.tag)
}
