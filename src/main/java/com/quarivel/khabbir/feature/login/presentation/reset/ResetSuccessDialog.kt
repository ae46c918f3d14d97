/*
 * Shows a non-cancellable dialog after a successful password reset, with a button that navigates
 * to the login screen. childView inflates the layout, and initUI attaches the button's click
 * handler.
 */
package com.quarivel.khabbir.feature.login.presentation.reset

import android.view.View
import android.widget.Button

import androidx.navigation.fragment.findNavController

import com.quarivel.khabbir.feature_login.R
import com.quarivel.khabbir.library.base.presentation.fragment.BaseDialogFragment

class ResetSuccessDialog :
    BaseDialogFragment() {

    override val cancellable = false

    override fun childView(): View {
        return View.inflate(
            requireContext(),
            R.layout.dialog_reset_pass_success,
            null
        )
    }

    override fun initUI() {
        // requireView throws when no view exists yet, so this depends on being called after the
        // view is created.
        requireView().findViewById<Button>(R.id.btn_go_to_login).setOnClickListener {
            goLogin()
        }
    }

    fun goLogin() {
        val action = ResetSuccessDialogDirections.actionPasswordResetSuccessToLoginFragment()
        findNavController().navigate(action)
    }
}
