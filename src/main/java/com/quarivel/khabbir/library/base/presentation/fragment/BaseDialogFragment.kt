/*
 * Full-screen dialog base that builds its content into a shared layout once. onCreateView inflates
 * the base layout, applies the optional background, shows or hides the toolbar container depending
 * on toolBarView(), and adds childView() to the scroll view. The init flag records whether that
 * call built a new view, and onViewCreated calls initUI only then, after the parent class has run
 * its injection step. onCreateDialog lets Back dismiss a cancellable dialog, and onStart stretches
 * the window to fill the screen.
 */
package com.quarivel.khabbir.library.base.presentation.fragment

import android.app.Dialog
import android.content.DialogInterface
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.widget.NestedScrollView
import com.quarivel.khabbir.library.base.R
import timber.log.Timber

abstract class BaseDialogFragment : InjectionDialogFragment() {

	/**
	 * Kept after the view is destroyed, so a later onCreateView returns this same tree instead of
	 * inflating again.
	 */
	private var rootView: View? = null
	/**
	 * Read both in onCreate and in the key listener, so an override changes tap-outside and Back
	 * behaviour together.
	 */
	open val cancellable: Boolean = true
	/**
	 * True only when the latest onCreateView inflated a new view; onViewCreated reads it to decide
	 * whether to call initUI.
	 */
	private var init: Boolean = false
	var width: Int = 0
		private set
	var height: Int = 0
		private set

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		// setStyle takes effect only if it runs before the dialog is created, which is why it sits
		// in onCreate.
		setStyle(STYLE_NO_TITLE, R.style.DialogTheme)
		isCancelable = cancellable
	}

	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
		savedInstanceState: Bundle?
	): View? {
		// The view is built only once; initUI runs only for a freshly built view
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.base_fragment_layout, null)
			Timber.v("onCreateView ${this.javaClass.simpleName}")

			background()?.let {
				rootView?.background = it
			}

			if (toolBarView() != null) {
				rootView!!.findViewById<FrameLayout>(R.id.toolbar_container).visibility = View.VISIBLE
				rootView!!.findViewById<FrameLayout>(R.id.toolbar_container)
					.addView(toolBarView())
			} else {
				rootView!!.findViewById<FrameLayout>(R.id.toolbar_container).visibility = View.GONE
			}

			// childView() is called once per built view, and its result becomes the single child
			// of the scroll view.
			rootView!!.findViewById<NestedScrollView>(R.id.root_scrollview)
				.addView(childView())

			init = true
		} else {
			init = false
		}
		return rootView
	}

	override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
		val dialog: Dialog = super.onCreateDialog(savedInstanceState)
		dialog.setOnKeyListener(object : DialogInterface.OnKeyListener {
			override fun onKey(dialogInterface: DialogInterface?, keyCode: Int, event: KeyEvent?): Boolean {
				// Back dismisses a cancellable dialog, and returning false still lets the default
				// key handling run.
				if (keyCode == KeyEvent.KEYCODE_BACK && cancellable) {
					dismiss()
				}
				return false
			}
		})
		return dialog
	}

	override fun onStart() {
		super.onStart()
		if (dialog != null) {
			// The window exists only once the dialog has been created, so the layout is set here;
			// MATCH_PARENT in both directions makes the dialog full-screen.
			dialog!!.window!!.setLayout(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT
			)
		}
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)

		// super.onViewCreated runs first, so the injection trigger in the parent class fires
		// before initUI.
		if (init)
			initUI()
	}

	protected abstract fun childView(): View
	open fun toolBarView(): View? {
		return null
	}

	open fun background(): Drawable? {
		return null
	}

	protected abstract fun initUI()

}
