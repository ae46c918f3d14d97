/*
 * Fragment extension helpers: a top-anchored snackbar styled with the app colours, a plain-text
 * share chooser, and a jump to this app's system settings page. The settings result comes back to
 * the fragment with BaseFragment.APP_SETTINGS_REQUEST.
 */
@file:JvmName("BaseFragmentKt")

package com.quarivel.khabbir.library.base.presentation.fragment

import android.content.Intent
import android.net.Uri
import android.provider.Settings
import android.view.Gravity
import android.view.View
import android.widget.TextView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.quarivel.khabbir.library.base.R
import com.quarivel.khabbir.library.base.utils.SystemUtils
import com.google.android.material.snackbar.Snackbar

/**
 * Shows a top snackbar that stays until dismissed; its action calls onAction. Does nothing without an
 * activity or a view.
 */
fun Fragment.showSnackBar(message: String, actionText: String = "OK", onAction: (() -> Unit)? = null) {
	if (activity == null || view == null) {
		return
	}

	activity?.let { act ->
		if (view != null) {
			val snackbar = Snackbar
				.make(view!!, message, Snackbar.LENGTH_INDEFINITE)

			// The text view is found by id with a safe cast, so wrapping to three lines is skipped
			// if that view is not a TextView.
			val textView = snackbar.view
				.findViewById<View>(R.id.snackbar_text) as? TextView
			if (textView != null) {
				textView.isSingleLine = false
				textView.maxLines = 3
			}

			snackbar.setBackgroundTint(
				ContextCompat.getColor(
					act,
					R.color.colorPrimaryDark
				)
			)
			snackbar.setActionTextColor(ContextCompat.getColor(act, R.color.white))
			// The action is set even when onAction is null, so tapping it still dismisses the
			// indefinite snackbar.
			snackbar.setAction(actionText) {
				onAction?.let { it() }
			}

			val snackbarView = snackbar.view
			// On the launch screen the snackbar is shifted below the status bar
			val statusBarHeight =
				if (act::class.java.name == "com.quarivel.khabbir.app.presentation.LaunchActivity") {
					SystemUtils.getStatusBarHeight(act)
				} else {
					0
				}

			// Assumes the snackbar's parent is a CoordinatorLayout; any other parent makes this
			// cast throw.
			val params = snackbarView.layoutParams as CoordinatorLayout.LayoutParams
			params.marginStart = 0
			params.marginEnd = 0
			// Zero side margins plus TOP gravity make the bar span the width at the top, offset
			// only by the status-bar height computed above.
			params.gravity = Gravity.TOP
			params.topMargin = statusBarHeight
			snackbarView.layoutParams = params

			snackbar.show()
		}
	}

}

fun BaseFragment.shareToSocial(message: String) {
	// Sends message as the EXTRA_TEXT of a text/plain ACTION_SEND; the null chooser title leaves
	// the title to the system.
	val intent = Intent()
	intent.action = Intent.ACTION_SEND
	intent.putExtra(Intent.EXTRA_TEXT, message)
	intent.type = "text/plain"
	startActivity(Intent.createChooser(intent, null))
}

fun BaseFragment.navigateToAppSettings() {
	val intent = Intent()
	intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
	// Builds a "package:<name>" URI pointing at this app's details page; the package name is null
	// if the fragment has no activity.
	intent.data = Uri.fromParts("package", this.activity?.packageName, null)
	startActivityForResult(intent, BaseFragment.APP_SETTINGS_REQUEST)
}
