/*
 * Screen for entering a new password. It enables the next button based on password length and
 * sends the password to ResetPassViewModel on click. It then reacts to the view model's state: it
 * shows a loader while loading, otherwise hides it and either shows a localized error on the
 * password field or navigates to the reset-success screen. Views are looked up through requireView
 * on each call, so these methods only work while the view exists.
 */
package com.quarivel.khabbir.feature.login.presentation.reset

import android.graphics.drawable.Drawable
import android.view.View
import android.widget.Button

import androidx.core.content.ContextCompat
import androidx.navigation.fragment.findNavController

import com.quarivel.khabbir.app.custom.CustomTextInput
import com.quarivel.khabbir.app.data.model.KhabberError
import com.quarivel.khabbir.app.data.model.lokalise
import com.quarivel.khabbir.app.extensions.PASSWORD_MIN
import com.quarivel.khabbir.app.extensions.watchTextChange
import com.quarivel.khabbir.app.extensions.showLoading
import com.quarivel.khabbir.app.extensions.hideLoading
import com.quarivel.khabbir.feature_login.R
import com.quarivel.khabbir.library.base.extensions.observe
import com.quarivel.khabbir.library.base.presentation.fragment.BaseFragment

import org.kodein.di.generic.instance

import timber.log.Timber

class ResetPassFragment : BaseFragment() {

  private val viewModel: ResetPassViewModel by instance()

  override fun childView(): View {
    return View.inflate(requireContext(), R.layout.fragment_reset_pass, null)
  }

  override fun background(): Drawable? {
    return ContextCompat.getDrawable(requireContext(), com.quarivel.khabbir.R.drawable.login_bg_app)
  }

  override fun initUI() {
    requireView().findViewById<CustomTextInput>(R.id.et_password).watchTextChange {
      validateSaveButton()
    }
    requireView().findViewById<Button>(R.id.btn_next).setOnClickListener {
      if (validateInputFields()) {
        viewModel.resetPassword(requireView().findViewById<CustomTextInput>(R.id.et_password).text)
      }
    }

    observe(this, viewModel.stateLiveData, ::onStateChange)
  }

  private fun showSuccess() {
    val action = ResetPassFragmentDirections.actionResetPassFragmentToPasswordResetSuccess()
    findNavController().navigate(action)
  }

  /**
   * Only logs; this override performs no navigation.
   */
  override fun onBackPressed() {
    Timber.i("OnBack pressed")
  }

  /**
   * Always returns true, so every click on an enabled button calls resetPassword.
   */
  private fun validateInputFields(): Boolean {
    return true
  }

  // The button is enabled once the password has at least 8 characters
  private fun validateSaveButton() {
    // Uses >=, so a password whose length equals PASSWORD_MIN already counts as valid.
    val valid = requireView().findViewById<CustomTextInput>(R.id.et_password).text.length >= PASSWORD_MIN
    requireView().findViewById<Button>(R.id.btn_next).isEnabled = valid
  }

  private fun onStateChange(state: ResetPassViewModel.ViewState) {

    if (state.isLoading) {
      showLoading()
    } else {
      hideLoading()
      // Any state that is neither loading nor an error is treated as success and triggers
      // navigation.
      if (state.isError) {
        showError(state.error)
      } else {
        showSuccess()
      }
    }
  }

  private fun showError(error: KhabberError?) {
    // Nothing is shown if error is null or lokalise returns no message for it.
    error?.let {
      it.lokalise(requireContext())?.let { message ->
        requireView().findViewById<CustomTextInput>(R.id.et_password).showError(message)
      }
    }
  }
}
