/*
 * Extensions on the base fragment types that route loading dialogs to the host activity and show
 * localised errors as a snack bar. They also create and show the country picker, with the calling
 * fragment as its callback, and handle runtime permissions for camera and gallery access. The
 * permission flow starts with isPermissionAllowed, which hands denied permissions to
 * askForPermissions, which either requests them or shows the settings dialog. onPermissionDenied
 * handles the result afterwards.
 */
package com.quarivel.khabbir.app.extensions

import android.Manifest
import android.content.pm.PackageManager
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.quarivel.khabbir.R
import com.quarivel.khabbir.app.data.enum_.CountryPickerTypes
import com.quarivel.khabbir.app.data.model.KhabberError
import com.quarivel.khabbir.app.data.model.lokalise
import com.quarivel.khabbir.app.presentation.countrypicker.CountryPickerDialog
import com.quarivel.khabbir.app.utils.AlertUtils
import com.quarivel.khabbir.library.base.presentation.activity.BaseActivity
import com.quarivel.khabbir.library.base.presentation.fragment.BaseBottomSheetDialogFragment
import com.quarivel.khabbir.library.base.presentation.fragment.BaseDialogFragment
import com.quarivel.khabbir.library.base.presentation.fragment.BaseFragment
import com.quarivel.khabbir.library.base.presentation.fragment.navigateToAppSettings
import com.quarivel.khabbir.library.base.presentation.fragment.showSnackBar
import timber.log.Timber

/**
 * The host must be a BaseActivity; the cast throws if the fragment is detached or hosted by
 * another activity type.
 */
fun BaseFragment.showLoading() = (activity as BaseActivity).showLoadingDialog()

fun BaseFragment.hideLoading() = (activity as BaseActivity).hideLoadingDialog()

fun BaseDialogFragment.showLoading() =
    (activity as BaseActivity).showLoadingDialog()

fun BaseDialogFragment.hideLoading() =
    (activity as BaseActivity).hideLoadingDialog()

fun BaseFragment.showError(error: KhabberError?) {
    error?.let {
        // Nothing is shown when the error is null or lokalise yields no message for it.
        error.lokalise(requireContext())?.let { messages ->
            showSnackBar(message = messages, actionText = requireContext().getString((R.string.error_alert_btn_close)))
        }
    }
}

fun BaseDialogFragment.showError(error: KhabberError?) {
    error?.let {
        error.lokalise(requireContext())?.let { messages ->
            showSnackBar(message = messages, actionText = requireContext().getString((R.string.error_alert_btn_close)))
        }
    }
}

/**
 * The fragment must implement CountryPickerCallBack, or this cast throws ClassCastException.
 */
fun BaseFragment.getCountryPicker(type: CountryPickerTypes) = CountryPickerDialog(
    callback = this as CountryPickerDialog.CountryPickerCallBack,
    type = type,
)

fun BaseFragment.showCountryPicker(dialog: CountryPickerDialog?) {
    // A null dialog is ignored; requireFragmentManager throws if the fragment is not attached.
    dialog?.show(
        requireFragmentManager(),
        "CountryPickerDialog"
    )
}


fun BaseBottomSheetDialogFragment.getCountryPicker(type: CountryPickerTypes) =
    CountryPickerDialog(
        callback = this as CountryPickerDialog.CountryPickerCallBack,
        type = type,
    )


fun BaseBottomSheetDialogFragment.showCountryPicker(dialog: CountryPickerDialog?) {
    dialog?.show(
        parentFragmentManager,
        "CountryPickerDialog"
    )
}

fun BaseFragment.isPermissionAllowed(
    permission: String, requestCode: Int
): Boolean {
    // A detached fragment reports false and requests nothing.
    val activity = activity ?: return false
    val isAllowed = ContextCompat.checkSelfPermission(
        activity, permission
    ) == PackageManager.PERMISSION_GRANTED

    if (!isAllowed) {
        var title: Int? = null
        var description: Int? = null
        // Only camera and read-external-storage have dialog texts; for any other permission the
        // check result is returned without requesting anything.
        when (permission) {
            Manifest.permission.CAMERA -> {
                title = R.string.dialog_access_camera_permission_title
                description = R.string.dialog_access_camera_permission_description
            }
            Manifest.permission.READ_EXTERNAL_STORAGE -> {
                title = R.string.dialog_access_gallery_permission_title
                description = R.string.dialog_access_gallery_permission_description
            }
            else -> {
                Timber.i("Unwanted permission requested")
            }
        }
        // Both are set together, so this is false only for the unhandled permissions above.
        if (title != null && description != null) {
            askForPermissions(permission, title, description, requestCode)
        }
    }
    return isAllowed
}

fun BaseFragment.askForPermissions(permission: String, title: Int, description: Int, requestId: Int) {
    activity?.let {
        // True after the user has denied once but can still be asked, so the settings dialog is
        // shown instead of asking again; false on the first ask, so the system request is made.
        if (ActivityCompat.shouldShowRequestPermissionRationale(it, permission)) {
            AlertUtils.showPermissionDeniedDialog(
                titleText = resources.getString(title),
                descriptionText = resources.getString(description),
                positiveF = { navigateToAppSettings() },
                activity = it
            )
        } else {
            // The outcome arrives in the fragment's onRequestPermissionsResult tagged with
            // requestId, where onPermissionDenied can be called.
            requestPermissions(arrayOf(permission), requestId)
        }
    }
}

/**
 * For a denied request. Once the user has refused for good, the system answers without asking, so
 * the dialog that leads to app settings is shown, as askForPermissions does after a first denial.
 */
fun BaseFragment.onPermissionDenied(permission: String) {
    val activity = activity ?: return
    // Rationale still allowed means the user can be asked again, so no dialog; false means the
    // denial is final.
    if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) return
    // Any permission other than camera gets the gallery texts.
    val camera = permission == Manifest.permission.CAMERA
    AlertUtils.showPermissionDeniedDialog(
        titleText = getString(if (camera) R.string.dialog_access_camera_permission_title else R.string.dialog_access_gallery_permission_title),
        descriptionText = getString(if (camera) R.string.dialog_access_camera_permission_description else R.string.dialog_access_gallery_permission_description),
        positiveF = { navigateToAppSettings() },
        activity = activity
    )
}
