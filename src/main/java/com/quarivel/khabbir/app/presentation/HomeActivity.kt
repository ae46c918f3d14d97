package com.quarivel.khabbir.app.presentation

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.MenuItem
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.navigation.NavArgument
import androidx.navigation.findNavController
import com.quarivel.khabbir.R
import com.quarivel.khabbir.app.data.sharedpref.SecuredStorage
import com.quarivel.khabbir.app.presentation.tabmanager.TabManager
import com.quarivel.khabbir.library.base.presentation.activity.BaseActivity
import com.google.android.material.bottomnavigation.BottomNavigationView
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.kodein.di.generic.instance
import timber.log.Timber

class HomeActivity : BaseActivity(), BottomNavigationView.OnNavigationItemSelectedListener {

	private val storage: SecuredStorage by instance()

	private val tabManager by lazy {
		TabManager(this)
	}

	companion object {

		@JvmStatic
		fun getIntent(context: Context): Intent {
			// The class is looked up by this string at runtime, so renaming or moving HomeActivity
			// throws ClassNotFoundException here rather than failing to compile.
			return Intent(context, Class.forName("com.quarivel.khabbir.app.presentation.HomeActivity"))
		}

	}

	private val layoutResId = R.layout.activity_home

	override fun getLayoutResId() = layoutResId

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)

		val type = intent.extras?.getString("type")
		findNavController(R.id.navHostFragment).let { controller ->
			controller.graph = controller.navInflater.inflate(R.navigation.home_nav_graph).apply {
				// The "type" extra becomes a default argument of the graph's start destination;
				// without the extra, no argument is added.
				type?.let { addArgument("type", NavArgument.Builder().setDefaultValue(it).build()) }
			}
		}

		setupBottomNavigation()
		selectTab(R.id.home_fragment)

		showInvitePopup()
	}

	/**
	 * Registers this activity as the listener of the bottom navigation
	 */
	private fun setupBottomNavigation() {
		findViewById<BottomNavigationView>(R.id.bottomNav).setOnNavigationItemSelectedListener(this)
	}

	/**
	 * handle tab selection
	 * simple forwarding to the tab manager, which handles everything related to the running fragment
	 * @param item the tab menu item that has been selected
	 * @return true
	 */
	override fun onNavigationItemSelected(item: MenuItem): Boolean {
		updateTab(item.itemId, true)
		return true
	}

	/**
	 * switch to the given tab and update the center button
	 * @param itemId the fragment id
	 * @param update either update the center button
	 * @param reset passed on to the tab manager when switching
	 */
	fun updateTab(itemId: Int, update: Boolean, reset: Boolean = false) {
		tabManager.switchTab(itemId,reset)
		// Only submission_fragment puts the center button into its close state. Ids without a case
		// still switch tabs but leave the button unchanged.
		when (itemId) {
			R.id.home_fragment -> {
				if (update) {
					updateCenterButton(false)
				}
			}
			R.id.story_fragment -> {
				if (update) {
					updateCenterButton(false)
				}
			}
			R.id.submission_fragment -> {
				if (update) {
					updateCenterButton(true)
				}
			}
			R.id.draft_fragment -> {
				if (update) {
					updateCenterButton(false)
				}
			}
			R.id.profile_fragment -> {
				if (update) {
					updateCenterButton(false)
				}
			}
		}
	}

	/**
	 * update the selection on the bottom bar
	 * @param itemId the fragment id
	 */
	fun updateSelection(itemId: Int) {
		// Ids without a case, including home_fragment, fall back to item 0.
		var position = 0
		when (itemId) {
			R.id.story_fragment -> {
				position = 1
			}
			R.id.draft_fragment -> {
				position = 3
			}
			R.id.profile_fragment -> {
				position = 4
			}
		}
		findViewById<BottomNavigationView>(R.id.bottomNav).menu.getItem(position).isChecked = true
	}

	/**
	 * Replaces any earlier listeners, so only the latest callback runs, from either the center
	 * button or the cover.
	 */
	fun onCloseStory(onClose: () -> Unit) {
		findViewById<AppCompatImageView>(R.id.center_navig).setOnClickListener {
			onClose()
		}
		findViewById<RelativeLayout>(R.id.cover_view).setOnClickListener {
			onClose()
		}
	}

	fun updateCenterButton(select: Boolean) {
		if (select) {
			findViewById<AppCompatImageView>(R.id.center_navig).background =
				ContextCompat.getDrawable(
					this,
					R.drawable.ic_close_new
				)
		} else {
			findViewById<AppCompatImageView>(R.id.center_navig).background =
				ContextCompat.getDrawable(
					this,
					R.drawable.ic_navig_new
				)
		}
		// Both views accept clicks only in the close state, so the onCloseStory callback cannot
		// fire otherwise.
		findViewById<AppCompatImageView>(R.id.center_navig).isClickable = select
		findViewById<RelativeLayout>(R.id.cover_view).isClickable = select
	}

	/**
	 * Unlike updateTab, reset defaults to true, and the bottom bar check is synced by hand because
	 * no tap selected it.
	 */
	fun selectTab(itemId: Int,reset: Boolean = true) {
		updateTab(itemId, true, reset)
		updateSelection(itemId)
	}

	fun logout(){
		//clear user details
		storage.userSecuredStorage.clear()
		//move to launch screen
		startActivity(LaunchActivity.getIntent(this))
		// Finishing keeps the logged-out home screen off the back stack.
		finish()
	}

	/**
	 * pass navigateUp request to tabManager
	 */
	override fun onNavigateUp(): Boolean {
		return tabManager.supportNavUp()
	}

	/**
	 * pass on back pressed to tabManager, which decides to finish the activity or not
	 */
	override fun onBackPressed() {
		// tabManager returns true when a fragment consumed the back press; only otherwise does the
		// activity handle it.
		if(!tabManager.onBackPressed()){
			super.onBackPressed()
		}else{
			Timber.i("back forwarded to foregroundFragment")
		}
	}

	fun minimizeApp() {
		val intent = Intent(Intent.ACTION_MAIN)
		intent.addCategory(Intent.CATEGORY_HOME)
		// The launcher must be started in a new task; this activity is backgrounded, not finished.
		intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
		startActivity(intent)
	}

	private val onLogoutReceiver = object : BroadcastReceiver() {
		override fun onReceive(context: Context, intent: Intent) {
			logout()
		}
	}

	override fun onResume() {
		super.onResume()
		// The receiver is only active while resumed, so a logout broadcast sent while paused is
		// not handled.
		val intentFilterLogout = IntentFilter("action_logout")
		LocalBroadcastManager.getInstance(this)
			.registerReceiver(onLogoutReceiver, intentFilterLogout)
	}

	override fun onPause() {
		super.onPause()
		LocalBroadcastManager.getInstance(this)
			.unregisterReceiver(onLogoutReceiver)
	}

	override fun onSupportNavigateUp(): Boolean {
		return tabManager.supportNavUp()
	}

	private fun showInvitePopup(){
		lifecycleScope.launch {
			// Runs once per onCreate, including after recreation; lifecycleScope cancels it if the
			// activity is destroyed within the 2000 ms.
			delay(2000)
			findNavController(R.id.navHostFragment).navigate(R.id.invite_popup)
		}
	}

}
