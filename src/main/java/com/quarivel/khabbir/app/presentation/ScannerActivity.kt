/*
 * Opened by a fragment for a result; finishAsSuccess returns RESULT_OK with an empty Intent, so
 * callers only check the result code against CODE_SCANNER_ACTIVITY.
 */
package com.quarivel.khabbir.app.presentation

import android.app.Activity
import android.content.Intent
import androidx.fragment.app.Fragment
import com.quarivel.khabbir.R
import com.quarivel.khabbir.library.base.presentation.activity.BaseActivity

class ScannerActivity : BaseActivity() {

	companion object {

		const val CODE_SCANNER_ACTIVITY = 5672

		fun start(fragment: Fragment) {
			fragment.startActivityForResult(Intent(fragment.context, ScannerActivity::class.java), CODE_SCANNER_ACTIVITY)
		}

	}

	private val layoutResId = R.layout.activity_scanner

	override fun getLayoutResId() = layoutResId

	fun finishAsSuccess() {
		setResult(Activity.RESULT_OK, Intent())
		finish()
	}

}
