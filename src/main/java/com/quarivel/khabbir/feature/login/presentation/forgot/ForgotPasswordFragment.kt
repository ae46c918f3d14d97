/*
 * Drives the forgot-password screen: a radio group picks mobile or email, and the choice decides
 * which input is shown, validated, sent and marked with errors. Each text edit or radio change
 * re-validates the active field and toggles the Next button. A click re-checks the input and
 * passes the selected field's text to the view model. The observed view state then shows loading,
 * shows a localized error on the selected field, or navigates to verification with the state's
 * timer duration.
 */
package com.quarivel.khabbir.feature.login.presentation.forgot

import android.graphics.drawable.Drawable
import android.view.View
import android.widget.Button
import android.widget.RadioGroup
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.navigation.fragment.findNavController

import com.quarivel.khabbir.app.custom.CustomTextInput
import com.quarivel.khabbir.app.data.model.KhabberError
import com.quarivel.khabbir.app.data.model.lokalise
import com.quarivel.khabbir.app.extensions.hideLoading
import com.quarivel.khabbir.app.extensions.isValidEmail
import com.quarivel.khabbir.app.extensions.isValidPhoneNumber
import com.quarivel.khabbir.app.extensions.showLoading
import com.quarivel.khabbir.app.extensions.watchTextChange
import com.quarivel.khabbir.feature.login.presentation.verification.VerificationFragment
import com.quarivel.khabbir.feature_login.R
import com.quarivel.khabbir.library.base.extensions.observe
import com.quarivel.khabbir.library.base.presentation.fragment.BaseFragment

import kotlinx.android.synthetic.main.fragment_forgot_password.*

import org.kodein.di.generic.instance

import timber.log.Timber

class ForgotPasswordFragment : BaseFragment() {
    /**
     * Lazily resolved from the Kodein container through `instance()`.
     */
    private val viewModel: ForgotPasswordViewModel by instance()


    override fun childView(): View = View.inflate(context, R.layout.fragment_forgot_password, null)

    /**
     * `context!!` throws if the fragment is not attached when the background is requested.
     */
    override fun background(): Drawable? = ContextCompat.getDrawable(context!!, com.quarivel.khabbir.R.drawable.login_bg_app)

    override fun initUI() {

        // The unused hint goes INVISIBLE and keeps its layout space, while the unused field goes
        // GONE. Validation then re-runs because a switch changes which field decides the button
        // state.
        radio_group.setOnCheckedChangeListener { group, checkedId ->
            when (checkedId) {
                R.id.radio_mobile -> {
                    info_send_to_mobile.visibility = View.VISIBLE
                    et_mobile.visibility = View.VISIBLE
                    et_mobile.focusView()
                    info_send_to_email.visibility = View.INVISIBLE
                    et_email.visibility = View.GONE
                    info_email_or_number.text = getString(com.quarivel.khabbir.R.string.reset_password_lbl_changed_number)
                }
                R.id.radio_email -> {
                    et_mobile.visibility = View.GONE
                    info_send_to_mobile.visibility = View.INVISIBLE
                    et_email.visibility = View.VISIBLE
                    et_email.focusView()
                    info_send_to_email.visibility = View.VISIBLE
                    info_email_or_number.text = getString(com.quarivel.khabbir.R.string.reset_password_lbl_changed_email)
                }
            }
            Timber.i(group.toString())
            validateNextButton()
        }

        // Every keystroke re-checks validity so the Next button follows the text as it changes.
        et_mobile.watchTextChange {
            validateNextButton()
        }

        et_email.watchTextChange {
            validateNextButton()
        }

        // Validity is checked again at click time, and only the selected field's text is sent.
        btn_next.setOnClickListener {
            if (validateInputFields())
                viewModel.sendResetPass(selectedInput().text)
        }

        // All later UI changes, including navigation, come from this state stream and not from the
        // click handler.
        observe(viewModel.stateLiveData, ::onStateChange)
    }

    /**
     * Any state other than email being checked, including no selection, falls back to the mobile
     * field.
     */
    private fun selectedInput() = if (radio_group.checkedRadioButtonId == R.id.radio_email) et_email else et_mobile

    private fun navigateToVerification(timerDuration: Long) {
        val action = ForgotPasswordFragmentDirections.actionForgotFragmentToVerificationFragment(
                selectedInput().text,
                VerificationFragment.PASSWORD,
                timerDuration = timerDuration,
        )
        findNavController().navigate(action)
    }

    override fun onBackPressed() {
        val action = ForgotPasswordFragmentDirections.actionForgotFragmentToLoginFragment()
        findNavController().navigate(action)
    }

    /**
     * Starts false, so if neither radio is checked the button stays disabled. For example, with
     * mobile checked and text that fails `isValidPhoneNumber`, the button is disabled.
     */
    private fun validateNextButton() {
        var isValid = false

        if (radio_group.checkedRadioButtonId == R.id.radio_mobile) {
            isValid = et_mobile.text.isValidPhoneNumber()
            if (!isValid)
                et_mobile.hideError()

        } else if (radio_group.checkedRadioButtonId == R.id.radio_email) {
            isValid = et_email.text.isValidEmail()
            if (!isValid)
                et_email.hideError()

        }

        btn_next.isEnabled = isValid;
    }

    /**
     * Starts true, so with no radio checked this returns true and the click goes ahead with the
     * mobile field's text.
     */
    private fun validateInputFields(): Boolean {
        var isValid = true
        if (radio_group.checkedRadioButtonId == R.id.radio_mobile) {
            isValid = et_mobile.text.isValidPhoneNumber()

        } else if (radio_group.checkedRadioButtonId == R.id.radio_email) {
            isValid = et_email.isValidEmail()
        }

        return isValid
    }

    /**
     * Nothing is shown if the error is null or localizes to null.
     */
    private fun showError(error: KhabberError?) {
        error?.lokalise(requireContext())?.let { selectedInput().showError(it) }
    }

    /**
     * Any delivered state that is neither loading nor an error triggers navigation, so each such
     * emission navigates again.
     */
    private fun onStateChange(state: ForgotPasswordViewModel.ViewState) {
        if (state.isLoading)
            showLoading()
        else {
            hideLoading()
            if (state.isError)
                showError(state.error)
            else {
                navigateToVerification(state.timeDuration)
            }
        }
    }
}
