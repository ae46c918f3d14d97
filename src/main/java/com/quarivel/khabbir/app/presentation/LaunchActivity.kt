/*
 * Entry screen that writes a device fingerprint into secured storage when created, sends back
 * presses to the fragment shown in its navigation host, and hands over to HomeActivity through
 * goHome, which HomeActivity reverses on logout.
 */
package com.quarivel.khabbir.app.presentation

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.quarivel.khabbir.R
import com.quarivel.khabbir.app.data.sharedpref.SecuredStorage
import com.quarivel.khabbir.library.base.presentation.activity.BaseActivity
import com.quarivel.khabbir.library.base.presentation.fragment.BackPressedListener
import com.quarivel.khabbir.library.base.utils.SystemUtils
import org.kodein.di.generic.instance

class LaunchActivity : BaseActivity() {

	private val securedStorage: SecuredStorage by instance()

	companion object {

		@JvmStatic
		fun getIntent(context: Context): Intent {
			return Intent(context, Class.forName("com.quarivel.khabbir.app.presentation.LaunchActivity"))
		}

	}

	private val layoutResId = R.layout.activity_launch

	override fun getLayoutResId() = layoutResId

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)

		// This runs on every creation, including recreation, so the stored fingerprint is
		// overwritten with the current device id each time.
		securedStorage.appSecuredStorage.setFingerprint(SystemUtils.uniqueDeviceId(this))
	}

	/** Back goes to the screen on top, which decides what it means there. */
	override fun onBackPressed() {
		// The shown destination lives in the nav host's child fragment manager; a missing host or
		// an empty list gives null, which falls back to default back handling.
		val fragment = supportFragmentManager.findFragmentById(R.id.launch_nav_host)
			?.childFragmentManager?.fragments?.firstOrNull()
		if (fragment is BackPressedListener) fragment.onBackPressed() else super.onBackPressed()
	}

	fun goHome() {
		startActivity(HomeActivity.getIntent(this))
		// Finishing removes the launch screen, so pressing back on home does not return here.
		finish()
	}

}
