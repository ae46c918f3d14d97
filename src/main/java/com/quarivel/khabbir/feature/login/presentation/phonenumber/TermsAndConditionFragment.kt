/*
 * Shows a static terms-and-conditions screen. It supplies the background, body and toolbar views
 * through three overrides, initUI fills in the text and wires the back arrow, and going back pops
 * the navigation stack.
 */
package com.quarivel.khabbir.feature.login.presentation.phonenumber

import android.graphics.drawable.Drawable
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import androidx.navigation.fragment.findNavController
import com.quarivel.khabbir.app.extensions.setOnDebouncedClickListener
import com.quarivel.khabbir.feature_login.R
import com.quarivel.khabbir.library.base.presentation.fragment.BaseFragment
import com.google.android.material.textview.MaterialTextView

class TermsAndConditionFragment : BaseFragment()  {
    override fun background(): Drawable? {
        // Throws if the fragment has no context, so this must only be called while the fragment is
        // attached.
        return ContextCompat.getDrawable(context ?: throw NullPointerException(), com.quarivel.khabbir.R.drawable.bg_app)
    }

    override fun childView(): View {
        return View.inflate(context, R.layout.fragment_terms_and_condition, null)
    }

    override fun toolBarView(): View {
        return View.inflate( context, R.layout.toolbar_tac, null)
    }

    override fun initUI() {
        // view!! means initUI must run after the view exists, or it throws.
        view!!.findViewById<MaterialTextView>(R.id.tv_tac_details).text = resources.getString(com.quarivel.khabbir.R.string.tac_lbl_text)
        view!!.findViewById<AppCompatImageView>(R.id.btn_back).apply {
            // A debounced listener, so a quick double tap on the arrow does not navigate up twice.
            setOnDebouncedClickListener {
                onBackPressed()
            }
        }
    }

    override fun onBackPressed() {
        // Returns to the previous destination in the nav graph.
        findNavController().navigateUp()
    }


}
