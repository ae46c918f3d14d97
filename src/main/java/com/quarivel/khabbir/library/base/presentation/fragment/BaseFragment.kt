/*
 * Base for screens that wrap their content in the same base layout as the dialogs: the root view
 * is built once and reused. On the first build, init is set true, so onViewCreated calls initUI.
 * On later builds, init becomes false unless reloadAllTheTime() is true, in which case it keeps
 * its earlier true value and initUI runs every time. The chat-button helpers act on the cached
 * root view, so they work only after onCreateView. onResume and onPause forward to overridable
 * hooks.
 */
package com.quarivel.khabbir.library.base.presentation.fragment

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.widget.NestedScrollView
import com.quarivel.khabbir.library.base.R
import com.quarivel.khabbir.library.base.presentation.views.ChatButton
import timber.log.Timber

abstract class BaseFragment : InjectionFragment(), BackPressedListener {

	/**
	 * Outlives the fragment's view, so returning to the fragment reuses the same view tree and its
	 * state.
	 */
	private var rootView: View? = null
	/**
	 * Starts false and becomes true after the first build; it falls back to false on reuse only if
	 * reloadAllTheTime() is false.
	 */
	private var init: Boolean = false

	override fun onCreateView(
		inflater: LayoutInflater, container: ViewGroup?,
		savedInstanceState: Bundle?
	): View {
		Timber.v("onCreateView ${this.javaClass.simpleName}")

		// The view is built only once; initUI runs again only when reloadAllTheTime() is true
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.base_fragment_layout, null)
			Timber.v("onCreateView ${this.javaClass.simpleName}")

			background()?.let {
				rootView?.background = it
			}
			// Unlike the dialog, the content is added before the toolbar container is configured.
			rootView!!.findViewById<NestedScrollView>(R.id.root_scrollview)
				.addView(childView())
			if (toolBarView() != null) {
				Timber.e("Toolbar ${toolBarView()?.height}")
				rootView!!.findViewById<FrameLayout>(R.id.toolbar_container).visibility = View.VISIBLE
				rootView!!.findViewById<FrameLayout>(R.id.toolbar_container).addView(toolBarView())
			} else {
				Timber.e("No toolbar view")
				rootView!!.findViewById<FrameLayout>(R.id.toolbar_container).visibility = View.GONE
			}
			init = true
		} else {
			if (!reloadAllTheTime()) {
				init = false
			}
		}
		return rootView!!
	}

	/**
	 * rootView!! throws if this runs before onCreateView; enabling the button also rebinds its
	 * click to onChatPressed.
	 */
	fun enableChat(enable: Boolean) {
		if (enable) {
			rootView!!.findViewById<ChatButton>(R.id.btn_chat).visibility = View.VISIBLE
			rootView!!.findViewById<ChatButton>(R.id.btn_chat)
				.setOnClickListener { onChatPressed() }
		} else {
			rootView!!.findViewById<ChatButton>(R.id.btn_chat).visibility = View.GONE
		}
	}

	fun showUnreadMessageIndicator(show: Boolean) {
		// Even with show false, this makes the chat button visible, because enableChat(true) runs
		// first.
		enableChat(true)
		rootView!!.findViewById<ChatButton>(R.id.btn_chat).newMessageIndicator(show)
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)

		Timber.v("onViewCreated ${this.javaClass.simpleName}")
		if (init)
			initUI()
	}

	override fun onResume() {
		super.onResume()
		onResumeTasks()
	}

	override fun onPause() {
		super.onPause()
		// Skips the hook when the fragment is no longer attached to an activity.
		if (isAdded)
			onPauseTasks()
	}

	protected abstract fun childView(): View
	open fun toolBarView(): View? {
		return null
	}

	open fun background(): Drawable? {
		return null
	}

	open fun onResumeTasks() {
		Timber.i("onCreateViewTasks")
	}

	open fun onPauseTasks() {
		Timber.i("onDestroyViewTasks")
	}

	open fun onChatPressed() {
		Timber.i("onChatPressed")
	}

	/**
	 * Override to return true so initUI runs each time the cached view is handed out again.
	 */
	open fun reloadAllTheTime(): Boolean {
		return false
	}

	protected abstract fun initUI()

	companion object {
		// Distinct request codes tell returning results apart; navigateToAppSettings uses
		// APP_SETTINGS_REQUEST.
		const val APP_SETTINGS_REQUEST = 3
		const val ACCESS_MEDIA_PERMISSION_REQUEST = 4
		const val ACCESS_DOC_PERMISSION_REQUEST = 5
		const val ACCESS_CAMERA_PERMISSION_REQUEST = 6
	}

}
