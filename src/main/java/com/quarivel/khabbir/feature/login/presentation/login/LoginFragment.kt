/*
 * Runs the login screen. Each edit to either field re-runs validateLoginButton, and the login
 * button checks the username as an email or phone number before it hands the trimmed fields to the
 * view model. Each social button goes through SocialAuthManager, whose success callback also
 * passes its response to the view model. The outcome of a request returns through stateLiveData to
 * onStateChange, which shows loading, shows an error, opens phone verification or goes home.
 * socialAuthManager is assigned in initUI, so clicks and activity results rely on initUI having
 * run first.
 */
package com.quarivel.khabbir.feature.login.presentation.login

import android.app.Activity
import android.content.Intent
import android.graphics.drawable.Drawable
import android.net.Uri
import android.view.View

import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController

import com.quarivel.khabbir.app.data.model.KhabberError
import com.quarivel.khabbir.app.data.model.lokalise
import com.quarivel.khabbir.app.extensions.hideLoading
import com.quarivel.khabbir.app.extensions.isValidEmail
import com.quarivel.khabbir.app.extensions.isValidPhoneNumber
import com.quarivel.khabbir.app.extensions.setOnDebouncedClickListener
import com.quarivel.khabbir.app.extensions.showLoading
import com.quarivel.khabbir.app.extensions.watchTextChange
import com.quarivel.khabbir.app.presentation.LaunchActivity
import com.quarivel.khabbir.app.utils.SocialAuthManager
import com.quarivel.khabbir.feature.login.presentation.phonenumber.PhoneNumberFragment
import com.quarivel.khabbir.feature_login.R
import com.quarivel.khabbir.library.base.extensions.observe
import com.quarivel.khabbir.library.base.model.SocialLoginResponse
import com.quarivel.khabbir.library.base.presentation.fragment.BaseFragment
import com.quarivel.khabbir.library.base.presentation.fragment.showSnackBar

import kotlinx.android.synthetic.main.fragment_login.view.*
import kotlinx.coroutines.launch

import org.kodein.di.generic.instance

import timber.log.Timber

class LoginFragment : BaseFragment() {

    private val viewModel by instance<LoginViewModel>()
    /**
     * lateinit because the manager needs this fragment and its callbacks; reading it before initUI
     * assigns it throws UninitializedPropertyAccessException.
     */
    private lateinit var socialAuthManager: SocialAuthManager

    override fun childView(): View = View.inflate(context, R.layout.fragment_login, null)
    override fun background(): Drawable? = ContextCompat.getDrawable(context!!, com.quarivel.khabbir.R.drawable.login_bg_app)

    override fun initUI() {
        socialAuthManager = SocialAuthManager(this, ::socialLoginSuccess, ::socialLoginFailure)

        view!!.et_username.watchTextChange {
            validateLoginButton()
        }
        view!!.et_password.watchTextChange {
            validateLoginButton()
        }

        view!!.btn_login.setOnClickListener {
            // A non-blank username that is neither a valid email nor a valid phone number, such as
            // "abc", only shows the invalid-email message, and no login request is made.
            if (!validateInputFields())
                view!!.et_username.showError(getString(com.quarivel.khabbir.R.string.login_tf_email_error_invalid))
            else {
                viewModel.login(
                    view!!.et_username.text.trim(),
                    view!!.et_password.text.trim()
                )
            }
        }

        view!!.login_forgot_password.setOnClickListener {
            forgotPassword()
        }

        view!!.btn_register.setOnClickListener {
            register()
        }

        view!!.btn_facebook.setOnDebouncedClickListener {
            socialAuthManager.signIn("facebook")
        }
        view!!.btn_twitter.setOnDebouncedClickListener {
            socialAuthManager.signIn("twitter")
        }
        view!!.btn_google.setOnDebouncedClickListener {
            socialAuthManager.signIn("google")
        }

        // Registers this fragment as the owner, so state updates are delivered to onStateChange.
        observe(this, viewModel.stateLiveData, ::onStateChange)
    }

    fun socialLoginSuccess(response: SocialLoginResponse) {
        viewModel.socialLogin(response)
    }

    fun socialLoginFailure(message: String, provider: String) {
        Timber.i(provider)
        showSnackBar(message)
    }

    /**
     * Both fields' errors are cleared on any edit, and the button stays enabled only while both
     * are non-blank, so "a" with an empty password leaves it disabled.
     */
    private fun validateLoginButton() {
        view!!.et_username.hideError()
        view!!.et_password.hideError()
        view!!.btn_login.isEnabled =
            !view!!.et_username.text.isBlank() && !view!!.et_password.text.isBlank()
    }

    private fun validateInputFields(): Boolean =
        view!!.et_username.text.isValidEmail() || view!!.et_username.text.isValidPhoneNumber()


    private fun forgotPassword(){
        val action = LoginFragmentDirections.actionLoginFragmentToForgotFragment()
        findNavController().navigate(action)
    }
    private fun home() {
        (activity as LaunchActivity).goHome()
    }

    private fun verifyPhone() {
        findNavController().navigate(
            LoginFragmentDirections.loginToPhone(PhoneNumberFragment.LOGIN)
        )
    }

    /**
     * If exclusive registration is on, navigation goes through a deep-link URI instead of the
     * generated register action.
     */
    private fun register() {
        if (viewModel.isExclusiveRegistrationEnabled()) {
            findNavController().navigate(
                Uri.parse(
                    "khabbir-app://action_invitation_landing/2"
                )
            )
        } else {
            findNavController().navigate(
                LoginFragmentDirections.loginToRegister()
            )
        }
    }

    /**
     * Nothing is shown when error is null or lokalise gives null; otherwise the message goes under
     * the password and the username gets an empty error text.
     */
    private fun showError(error: KhabberError?) {
        error?.lokalise(requireContext())?.let {
            view!!.et_password.showError(it)
            view!!.et_username.showError("")
        }
    }

    /**
     * Checks run in order: loading, then error, then pending verification. A state that is neither
     * loading, error nor pending counts as success and goes home.
     */
    private fun onStateChange(state: LoginViewModel.ViewState) {
        if (state.isLoading) {
            showLoading()
        } else {
            hideLoading()
            if (state.isError) {
                showError(state.error)
            } else if (state.isVerificationPending) {
                verifyPhone()
            } else {
                home()
            }
        }
    }

    /** Login is the first screen once the launch screen is gone, so back there leaves the app. */
    override fun onBackPressed() {
        // popBackStack returns false when there is no entry to pop, and only then is the activity
        // finished.
        if (!findNavController().popBackStack()) activity?.finish()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (resultCode) {
            // Cancelled results are dropped. Any other result code is passed to the manager in a
            // coroutine bound to this fragment's lifecycle.
            Activity.RESULT_CANCELED -> return
            else -> lifecycleScope.launch {
                socialAuthManager.processSocialActivityResult(requestCode, data)
            }
        }
    }
}
