/*
 * Shows and edits a user's bank payout details (bank name, account name, IBAN, SWIFT code, country
 * and a photo of an ID copy), backed by ProfileBankViewModel. initUI wires text watchers and
 * LiveData observers so that any change to the inputs, the chosen country, the attachment or its
 * upload progress re-runs validateSubmitButton. When details load, the screen turns read-only with
 * an edit icon; when there are none, it opens in edit mode with a visible save button. The ID copy
 * comes from the gallery (after a storage permission check) or a camera activity, is cropped with
 * CropImage, then previewed and uploaded through the view model. Once details exist and a
 * non-negative request amount was passed in, the screen hands off to a payment request dialog.
 */
package com.quarivel.khabbir.feature.profile.presentation.bank

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.text.InputType
import android.view.MotionEvent
import android.view.View
import android.widget.Button
import android.widget.ProgressBar
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.navigation.fragment.findNavController
import com.quarivel.khabbir.app.custom.CustomTextInput
import com.quarivel.khabbir.app.data.enum_.CountryPickerTypes
import com.quarivel.khabbir.app.data.enum_.ErrorTypes
import com.quarivel.khabbir.app.data.model.CountryDAM
import com.quarivel.khabbir.app.extensions.getCountryPicker
import com.quarivel.khabbir.app.extensions.hideLoading
import com.quarivel.khabbir.app.extensions.onPermissionDenied
import com.quarivel.khabbir.app.extensions.setOnDebouncedClickListener
import com.quarivel.khabbir.app.extensions.showCountryPicker
import com.quarivel.khabbir.app.extensions.showError
import com.quarivel.khabbir.app.extensions.showLoading
import com.quarivel.khabbir.app.extensions.watchTextChange
import com.quarivel.khabbir.app.presentation.camera.CameraActivity
import com.quarivel.khabbir.app.presentation.countrypicker.CountryPickerDialog
import com.quarivel.khabbir.app.utils.AlertUtils
import com.quarivel.khabbir.feature.profile.R
import com.quarivel.khabbir.feature.profile.data.model.ProfileBankDetailsDAM
import com.quarivel.khabbir.library.base.extensions.observe
import com.quarivel.khabbir.library.base.extensions.observeIncludingNull
import com.quarivel.khabbir.library.base.presentation.fragment.BaseFragment
import com.quarivel.khabbir.library.base.presentation.fragment.navigateToAppSettings
import com.quarivel.khabbir.library.base.utils.AttachmentUtils
import com.quarivel.khabbir.library.base.utils.ResourceUtil
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.theartofdev.edmodo.cropper.CropImage
import org.kodein.di.generic.instance
import timber.log.Timber
import android.os.Bundle
import android.webkit.URLUtil
import android.widget.ImageView
import coil.Coil
import coil.request.LoadRequestBuilder
import coil.size.Scale
import coil.transform.RoundedCornersTransformation
import com.quarivel.khabbir.app.extensions.isValidIBAN
import com.quarivel.khabbir.app.extensions.isValidSwift
import com.quarivel.khabbir.feature.profile.presentation.settings.RequestPaymentDialog
import java.io.File

class ProfileBankFragment : BaseFragment(), CountryPickerDialog.CountryPickerCallBack {

    /**
     * Resolved through Kodein; besides observing its LiveData, the fragment writes countrySelected
     * and fileAttachment into it directly.
     */
    internal val viewModel: ProfileBankViewModel by instance()
    /**
     * Replaced each time the country field is tapped in edit mode, so onCountrySelection can
     * dismiss the dialog that produced the selection.
     */
    var countryPickerDialog: CountryPickerDialog? = null
    /**
     * Assigned once in initBottomSheetDialog during initUI; showBottomSheetDialog, selectMedia and
     * onActivityResult all expect it to be initialized.
     */
    private lateinit var uploadSheetDialog: BottomSheetDialog
    /**
     * Content view of the upload sheet; updateIDCopyUI toggles its remove option whenever the
     * attachment changes.
     */
    internal lateinit var uploadSheetDialogView: View

    /**
     * Request codes given to requestPermissions and startActivityForResult, and matched again in
     * onRequestPermissionsResult and onActivityResult; the crop step uses CropImage's own code
     * instead.
     */
    companion object {
        const val READ_EXTERNAL_REQUEST = 1
        const val CAMERA_REQUEST = 2
        const val SELECT_MEDIA_REQUEST = 999
    }


    override fun childView(): View {
        return View.inflate(context, R.layout.profile_bank_fragment, null)
    }

    override fun toolBarView(): View {
        return View.inflate(context, R.layout.toolbar_profile_bank, null)
    }

    override fun initUI() {
        // A missing amount reads as -1, which keeps the user here. The value is null only when the
        // fragment has no arguments at all.
        viewModel.requestAmount = arguments?.let { ProfileBankFragmentArgs.fromBundle(it).paymentRequestAmount }


        // Starts the fetch; the result arrives through the bankDetails observer below, which picks
        // edit or read-only mode.
        viewModel.loadBankDetails()
        // Built before the observers are registered, since the fileAttachment observer reaches
        // uploadSheetDialogView through updateIDCopyUI, and reading a lateinit before it is
        // assigned throws.
        initBottomSheetDialog()
        // Every edit to one of the four text fields re-checks whether save may be enabled.
        view!!.findViewById<CustomTextInput>(R.id.et_bank_name).watchTextChange { validateSubmitButton() }
        view!!.findViewById<CustomTextInput>(R.id.et_account_name).watchTextChange { validateSubmitButton() }
        view!!.findViewById<CustomTextInput>(R.id.et_iban).watchTextChange { validateSubmitButton() }
        view!!.findViewById<CustomTextInput>(R.id.et_swift_code).watchTextChange { validateSubmitButton() }

        // Uses the null-including observer so that a cleared country also re-validates.
        observeIncludingNull(viewModel.countrySelected) {
            validateSubmitButton()
        }

        // A null attachment hides the preview and brings back the scan button; a path shows the
        // image.
        observeIncludingNull(viewModel.fileAttachment) {
            updateIDCopyUI(it?.fullPath)
        }
        // No saved details means a fresh entry in edit mode. Otherwise the read-only layout is
        // applied first and the fields are filled afterwards, so the save button is already hidden
        // when initBankDetails runs.
        observeIncludingNull(viewModel.bankDetails) {
            updateEditModeUI(it == null)

            it?.let {
                initBankDetails(it)
            }

        }

        // Save stays disabled while the ID upload is in progress, because validateSubmitButton
        // also checks attachmentLoading.
        observe(viewModel.attachmentLoading) {
            view!!.findViewById<ProgressBar>(R.id.progressBar1).visibility = if (it) View.VISIBLE else View.GONE
            validateSubmitButton()

        }

        // ViewState drives the shared loading overlay and error display.
        observe(viewModel.stateLiveData, ::onStateChange)

        view!!.findViewById<ConstraintLayout>(R.id.btn_scan_your_card).setOnDebouncedClickListener {
            showBottomSheetDialog()
        }

        view!!.findViewById<Button>(R.id.btn_save).setOnDebouncedClickListener {
            postBankDetails()
        }

        // The edit icon only appears in read-only mode, and it switches the form back to editable.
        view!!.findViewById<AppCompatImageView>(R.id.action_edit).setOnDebouncedClickListener {
            updateEditModeUI(true)
        }
        view!!.findViewById<AppCompatImageView>(R.id.btn_back).setOnDebouncedClickListener {
            onBackPressed()
        }

    }

    private fun initBankDetails(bankdetails: ProfileBankDetailsDAM) {
        view!!.findViewById<CustomTextInput>(R.id.et_bank_name).setText(bankdetails.bankName)
        view!!.findViewById<CustomTextInput>(R.id.et_account_name).setText(bankdetails.accountName)
        view!!.findViewById<CustomTextInput>(R.id.et_swift_code).setText(bankdetails.swiftCode)
        view!!.findViewById<CustomTextInput>(R.id.et_iban).setText(bankdetails.iban)
        // Opened for a payment request: leave and continue to the request screen
        viewModel.requestAmount?.let {
            // Example: an amount of 50 leaves this screen and opens the request dialog with 50.
            // Because the read-only layout was applied just before, save is hidden and
            // onBackPressed pops straight away without the discard alert.
            if (it > -1) {
                onBackPressed()
                navigateTorequestPayment(it)
            }
        }

    }

    /**
     * Switches between two layouts. In edit mode, the fields accept text, the country field opens
     * the picker, and save and the change link are visible. In read-only mode, input is blocked
     * with TYPE_NULL, the picker listener is removed and the country text is refreshed from
     * countrySelected.
     */
    private fun updateEditModeUI(editMode: Boolean) {

        if (editMode) {
            // The picker opens only on ACTION_UP, so one tap opens one dialog. Returning false
            // leaves the event to the view's own handling.
            view!!.findViewById<CustomTextInput>(R.id.et_country).setOnTouchListener { view, motionEvent ->
                if (motionEvent.action == MotionEvent.ACTION_UP) {
                    countryPickerDialog = this.getCountryPicker(CountryPickerTypes.EXCLUDED_COUNTRY_PICKER)
                    showCountryPicker(countryPickerDialog)
                }
                false
            }

            view!!.findViewById<CustomTextInput>(R.id.et_iban).updateInputType(InputType.TYPE_CLASS_TEXT)
            view!!.findViewById<CustomTextInput>(R.id.et_swift_code).updateInputType(InputType.TYPE_CLASS_TEXT)
            view!!.findViewById<CustomTextInput>(R.id.et_bank_name).updateInputType(InputType.TYPE_CLASS_TEXT)
            view!!.findViewById<CustomTextInput>(R.id.et_account_name).updateInputType(InputType.TYPE_CLASS_TEXT)
            view!!.findViewById<AppCompatImageView>(R.id.action_edit).visibility = View.GONE
            view!!.findViewById<Button>(R.id.btn_save).visibility = View.VISIBLE
            // Shows the location icon on the country field only while it is editable; the
            // read-only branch passes 0 for both drawables.
            view!!.findViewById<CustomTextInput>(R.id.et_country).updateDrawables(
                ResourceUtil.loadDrawable(0, context!!),
                ResourceUtil.loadDrawable(R.drawable.ic_location_red, context!!)
            )
            view!!.findViewById<AppCompatTextView>(R.id.tv_change_anchor).visibility = View.VISIBLE

        } else {
            view!!.findViewById<AppCompatImageView>(R.id.action_edit).visibility = View.VISIBLE
            view!!.findViewById<Button>(R.id.btn_save).visibility = View.GONE
            view!!.findViewById<CustomTextInput>(R.id.et_country).setOnTouchListener(null)
            // When no country is chosen, the field keeps whatever text it already has.
            if (viewModel.countrySelected.value != null) {
                view!!.findViewById<CustomTextInput>(R.id.et_country).setText(viewModel.countrySelected.value?.nicename!!)
                view!!.findViewById<CustomTextInput>(R.id.et_country).updateDrawables(
                    ResourceUtil.loadDrawable(0, context!!),
                    ResourceUtil.loadDrawable(0, context!!)
                )

            }
            view!!.findViewById<CustomTextInput>(R.id.et_iban).updateInputType(InputType.TYPE_NULL)
            view!!.findViewById<CustomTextInput>(R.id.et_swift_code).updateInputType(InputType.TYPE_NULL)
            view!!.findViewById<CustomTextInput>(R.id.et_bank_name).updateInputType(InputType.TYPE_NULL)
            view!!.findViewById<CustomTextInput>(R.id.et_account_name).updateInputType(InputType.TYPE_NULL)
            view!!.findViewById<AppCompatTextView>(R.id.tv_change_anchor).visibility = View.GONE
        }
    }

    /**
     * Not loading means either success, which is only logged, or an error. Only COMMON_ERROR
     * errors are shown here; any other error type is left silent.
     */
    private fun onStateChange(viewState: ProfileBankViewModel.ViewState) {
        if (viewState.isLoading) {
            showLoading()
        } else {
            hideLoading()
            if (viewState.isSuccess) {
                Timber.i("success")
            } else if (viewState.error!!.errorType == ErrorTypes.COMMON_ERROR) {
                showError(viewState.error)
            }
        }
    }

    /**
     * A visible save button marks unsaved edit mode. In that case the user must confirm discarding
     * before navigateUp; otherwise the back stack is popped at once.
     */
    override fun onBackPressed() {
        if (view!!.findViewById<Button>(R.id.btn_save).visibility == View.VISIBLE) {
            AlertUtils.showBankDetailsDiscardAlert(requireContext()) {
                findNavController().navigateUp()
            }
        } else {
            findNavController().popBackStack()
        }
    }

    /**
     * Callback from CountryPickerDialog. Writing countrySelected fires its observer, which re-runs
     * validateSubmitButton.
     */
    override fun onCountrySelection(country: CountryDAM) {
        view!!.findViewById<CustomTextInput>(R.id.et_country).setText(country.nicename)
        viewModel.countrySelected.value = country

        countryPickerDialog?.dismiss()
        view!!.findViewById<Button>(R.id.btn_save).requestFocus()

    }

    /**
     * Wires the sheet's three options: pick from the gallery, remove the current copy, or open
     * CameraActivity.
     */
    private fun initBottomSheetDialog() {

        uploadSheetDialogView = layoutInflater.inflate(R.layout.upload_profile_pic_bottom_sheet, null)
        uploadSheetDialog = BottomSheetDialog(activity!!)
        uploadSheetDialog.setContentView(uploadSheetDialogView)

        uploadSheetDialogView.findViewById<AppCompatTextView>(R.id.uploadPhoto).setOnClickListener {
            uploadSheetDialog.dismiss()
            selectMedia()
        }

        // Clearing fileAttachment hides the preview through its observer, and save becomes
        // disabled.
        uploadSheetDialog.findViewById<AppCompatTextView>(R.id.removePhoto)!!.setOnClickListener {
            viewModel.fileAttachment.value = null
            uploadSheetDialog.dismiss()
        }

        // The camera result comes back to onActivityResult under CAMERA_REQUEST.
        uploadSheetDialog.findViewById<AppCompatTextView>(R.id.takePhoto)!!.setOnClickListener {
            uploadSheetDialog.dismiss()
            val intent = Intent(activity, CameraActivity::class.java)
            startActivityForResult(intent, CAMERA_REQUEST)
        }
    }

    internal fun showBottomSheetDialog() = uploadSheetDialog.show()

    private fun isPermissionsAllowed(): Boolean {
        return (ContextCompat.checkSelfPermission(activity!!, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)
    }

    /**
     * The picker opens only if permission is already granted. Otherwise askForPermissions asks for
     * it, and a grant in onRequestPermissionsResult calls this method again.
     */
    private fun selectMedia() {
        uploadSheetDialog.dismiss()
        if (askForPermissions()) {
            val intent = Intent(Intent.ACTION_PICK)
            intent.type = "image/*"
            startActivityForResult(Intent.createChooser(intent, "Select Photo"), SELECT_MEDIA_REQUEST)
        }
    }

    /**
     * Returns true only when READ_EXTERNAL_STORAGE is held. Otherwise it either shows a rationale
     * dialog that leads to app settings or triggers the system request, and returns false in both
     * cases.
     */
    private fun askForPermissions(): Boolean {
        if (!isPermissionsAllowed()) {

            if (ActivityCompat.shouldShowRequestPermissionRationale(activity!!, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                AlertUtils.showPermissionDeniedDialog(
                    "Khabbir Would Like To Access Your Photo Gallery",
                    "This will allow you to upload images and videos to Khabbir",
                    { navigateToAppSettings() },
                    activity!!
                )
            } else {
                requestPermissions(arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE), READ_EXTERNAL_REQUEST)
            }
            return false
        }
        return true
    }

    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<String?>,
        grantResults: IntArray
    ) {
        when (requestCode) {
            READ_EXTERNAL_REQUEST -> {
                // An empty grantResults, which the system gives when the request is interrupted,
                // counts as a denial.
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Timber.i("Granted")
                    selectMedia()
                } else {
                    Timber.i("Not Granted.")
                    onPermissionDenied(Manifest.permission.READ_EXTERNAL_STORAGE)
                }
                return
            }
        }
    }

    /**
     * Chain: a gallery or camera Uri goes into the CropImage activity; its result is turned into a
     * file path that is previewed and uploaded. Any other result, including cancellations, only
     * dismisses the sheet. An OK gallery result with no Uri does nothing.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == SELECT_MEDIA_REQUEST && resultCode == Activity.RESULT_OK)
            data?.data?.let {
                CropImage.activity(it).start(context!!, this)
            }
        else if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            val result: CropImage.ActivityResult = CropImage.getActivityResult(data)
            // The cropped Uri becomes a file path. The preview is shown at once, before the upload
            // started on the next line finishes.
            val path = AttachmentUtils.getRealFilePath(activity!!, result.uri!!)
            updateIDCopyUI(path)
            viewModel.uploadIDattachment(path)

        } else if (requestCode == CAMERA_REQUEST && resultCode == Activity.RESULT_OK) {
            data?.let {
                // The camera activity's Uri is read from the "data" extra; if it is absent,
                // nothing is cropped.
                val imageUri = data.extras?.get("data") as Uri?

                imageUri?.let { uri ->
                    CropImage.activity(uri).start(context!!, this)
                }
            }
        } else {
            uploadSheetDialog.dismiss()
        }
    }

    // The save button is enabled only when every field is filled and valid,
    // a country is chosen and an ID copy is attached.
    fun validateSubmitButton() {
        // Validity comes from the isValidIBAN and isValidSwift extensions on CustomTextInput.
        val validIBAN = view!!.findViewById<CustomTextInput>(R.id.et_iban).isValidIBAN()
        val validSwift = view!!.findViewById<CustomTextInput>(R.id.et_swift_code).isValidSwift()
        view!!.findViewById<Button>(R.id.btn_save).isEnabled =
            view!!.findViewById<CustomTextInput>(R.id.et_bank_name).text.isNotEmpty() &&
                view!!.findViewById<CustomTextInput>(R.id.et_account_name).text.isNotEmpty() &&
                validIBAN &&
                validSwift &&
                viewModel.countrySelected.value != null &&
                viewModel.fileAttachment.value != null &&
                viewModel.attachmentLoading.value != true
    }

    /**
     * Toggles between the preview container and the scan button, loads the image with Coil into
     * img_id_copy with rounded corners and a placeholder, then re-validates the save button.
     */
    fun updateIDCopyUI(path: String?) {
        if (path != null) {
            uploadSheetDialogView.findViewById<AppCompatTextView>(R.id.removePhoto).visibility = View.VISIBLE
            view!!.findViewById<ConstraintLayout>(R.id.id_copy_container).visibility = View.VISIBLE
            view!!.findViewById<ConstraintLayout>(R.id.btn_scan_your_card).visibility = View.GONE
            // A URL is loaded directly with a crossfade; any other string is treated as a local
            // file path, such as a freshly cropped image.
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
            // The change link reopens the upload sheet so the copy can be replaced.
            view!!.findViewById<AppCompatTextView>(R.id.tv_change_anchor).setOnDebouncedClickListener {
                showBottomSheetDialog()
            }
        } else {
            uploadSheetDialogView.findViewById<AppCompatTextView>(R.id.removePhoto).visibility = View.GONE
            view!!.findViewById<ConstraintLayout>(R.id.id_copy_container).visibility = View.GONE
            view!!.findViewById<ConstraintLayout>(R.id.btn_scan_your_card).visibility = View.VISIBLE
        }
        validateSubmitButton()
    }

    /**
     * Sends the raw field text. Note that the view model takes the SWIFT code before the IBAN.
     */
    fun postBankDetails() {
        val bankName = view!!.findViewById<CustomTextInput>(R.id.et_bank_name).text
        val accountName = view!!.findViewById<CustomTextInput>(R.id.et_account_name).text
        val iban = view!!.findViewById<CustomTextInput>(R.id.et_iban).text
        val swiftCode = view!!.findViewById<CustomTextInput>(R.id.et_swift_code).text
        viewModel.postBankDetails(bankName, accountName, swiftCode, iban)
    }

    /**
     * The amount travels under "paymentRequestAmount", the same name this fragment reads from its
     * own navigation arguments.
     */
    fun navigateTorequestPayment(amount: Int) {
        val dialog = RequestPaymentDialog()
        val bundle = Bundle()
        bundle.putInt("paymentRequestAmount", amount)
        dialog.arguments = bundle
        dialog.show(requireFragmentManager(), dialog.tag)
    }
}
