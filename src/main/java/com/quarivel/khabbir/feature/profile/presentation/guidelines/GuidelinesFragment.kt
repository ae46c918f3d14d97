/*
 * Shows a static guidelines screen inside the base fragment's frame. childView and toolBarView
 * inflate the body and the toolbar. initUI fills the details text from a string resource and wires
 * the back button. Both that button and a system back press pop the navigation back stack.
 */
package com.quarivel.khabbir.feature.profile.presentation.guidelines

import android.view.View

import androidx.appcompat.widget.AppCompatImageView
import androidx.navigation.fragment.findNavController

import com.quarivel.khabbir.app.extensions.setOnDebouncedClickListener
import com.quarivel.khabbir.feature.profile.R
import com.quarivel.khabbir.library.base.presentation.fragment.BaseFragment
import com.google.android.material.textview.MaterialTextView

class GuidelinesFragment : BaseFragment() {

    override fun childView(): View {
        return View.inflate(context, R.layout.fragment_guidelines, null)
    }

    override fun toolBarView(): View {
        return View.inflate(context, R.layout.toolbar_profile_guidelines, null)
    }

    override fun initUI() {
        // initUI needs the fragment's view to exist already, because view!! throws if the view has
        // not been created yet.
        view!!.findViewById<MaterialTextView>(R.id.tv_details).text =
            resources.getString(com.quarivel.khabbir.R.string.guidelines_lbl_text1)
        val btnBack = view!!.findViewById<AppCompatImageView>(R.id.btn_back)
        btnBack.setOnDebouncedClickListener {
            onBackPressed()
        }
    }

    override fun onBackPressed() {
        findNavController().popBackStack()
    }
}
