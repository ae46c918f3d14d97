package com.quarivel.khabbir.feature.profile.presentation.bank

import android.os.Bundle
import android.view.View
import android.webkit.URLUtil
import android.widget.Button
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import coil.Coil
import coil.request.LoadRequestBuilder
import coil.size.Scale
import coil.transform.RoundedCornersTransformation
import com.quarivel.khabbir.app.custom.CustomTextInput
import com.quarivel.khabbir.app.extensions.isValidIBAN
import com.quarivel.khabbir.app.extensions.isValidSwift
import com.quarivel.khabbir.app.extensions.setOnDebouncedClickListener
import com.quarivel.khabbir.feature.profile.R
import com.quarivel.khabbir.feature.profile.presentation.settings.RequestPaymentDialog
import java.io.File

// The save button is enabled only when every field is filled and valid,
// a country is chosen and an ID copy is attached.
fun ProfileBankFragment.validateSubmitButton() {
    // Each view!! throws if this runs while the fragment has no view.
    val validIBAN = view!!.findViewById<CustomTextInput>(R.id.et_iban).isValidIBAN()
    val validSwift = view!!.findViewById<CustomTextInput>(R.id.et_swift_code).isValidSwift()
    view!!.findViewById<Button>(R.id.btn_save).isEnabled =
        view!!.findViewById<CustomTextInput>(R.id.et_bank_name).text.isNotEmpty() &&
            view!!.findViewById<CustomTextInput>(R.id.et_account_name).text.isNotEmpty() &&
            validIBAN &&
            validSwift &&
            viewModel.countrySelected.value != null &&
            viewModel.fileAttachment.value != null
}

/**
 * A null path hides the preview and the remove option, and shows the scan button again.
 */
fun ProfileBankFragment.updateIDCopyUI(path: String?) {
    if (path != null) {
        uploadSheetDialogView.findViewById<AppCompatTextView>(R.id.removePhoto).visibility = View.VISIBLE
        view!!.findViewById<ConstraintLayout>(R.id.id_copy_container).visibility = View.VISIBLE
        view!!.findViewById<ConstraintLayout>(R.id.btn_scan_your_card).visibility = View.GONE
        // Anything that is not a valid URL is treated as a local file path. Only remote loads
        // crossfade.
        if (URLUtil.isValidUrl(path)) {
            // Remote image
            val imageView: ImageView = view!!.findViewById<AppCompatImageView>(R.id.img_id_copy)
            val loader = Coil.loader()
            val builder = LoadRequestBuilder(imageView.context, loader.defaults).data(path)
            builder.target(imageView)
            builder.crossfade(true)
            builder.scale(Scale.FILL)
            builder.placeholder(com.quarivel.khabbir.R.drawable.ic_info)
            builder.transformations(RoundedCornersTransformation(4.0f))
            loader.load(builder.build())
        } else {
            // Local file
            val imageView: ImageView = view!!.findViewById<AppCompatImageView>(R.id.img_id_copy)
            val file = File(path)
            val loader = Coil.loader()
            val builder = LoadRequestBuilder(imageView.context, loader.defaults).data(file)
            builder.target(imageView)
            builder.scale(Scale.FILL)
            builder.placeholder(com.quarivel.khabbir.R.drawable.ic_info)
            builder.transformations(RoundedCornersTransformation(4.0f))
            loader.load(builder.build())
        }
        // This replaces any earlier listener, so repeated calls don't stack handlers. It is set
        // only while a copy is shown.
        view!!.findViewById<AppCompatTextView>(R.id.tv_change_anchor).setOnDebouncedClickListener {
            showBottomSheetDialog()
        }
    } else {
        uploadSheetDialogView.findViewById<AppCompatTextView>(R.id.removePhoto).visibility = View.GONE
        view!!.findViewById<ConstraintLayout>(R.id.id_copy_container).visibility = View.GONE
        view!!.findViewById<ConstraintLayout>(R.id.btn_scan_your_card).visibility = View.VISIBLE
    }
    // The save button is rechecked after every change to the ID copy UI.
    validateSubmitButton()
}

fun ProfileBankFragment.postBankDetails() {
    val bankName = view!!.findViewById<CustomTextInput>(R.id.et_bank_name).text
    val accountName = view!!.findViewById<CustomTextInput>(R.id.et_account_name).text
    val iban = view!!.findViewById<CustomTextInput>(R.id.et_iban).text
    val swiftCode = view!!.findViewById<CustomTextInput>(R.id.et_swift_code).text
    // The view model takes the SWIFT code before the IBAN, not in on-screen field order.
    viewModel.postBankDetails(bankName, accountName, swiftCode, iban)
}

fun ProfileBankFragment.navigateTorequestPayment(amount: Int) {
    val dialog = RequestPaymentDialog()
    val bundle = Bundle()
    // This is the same key that ProfileBankFragmentArgs reads and writes.
    bundle.putInt("paymentRequestAmount", amount)
    dialog.arguments = bundle
    dialog.show(requireFragmentManager(), dialog.tag)
}
