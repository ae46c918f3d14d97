/*
 * Runs a one-time-code entry screen for password reset, registration and login, picked by the
 * integer "flow" argument. initUI wires the PIN field and the next and resend buttons to the view
 * model, then observes its timer and state LiveData. A positive "timer_duration" argument starts a
 * cooldown that hides the resend row and shows the countdown. State updates show loading, mark the
 * PIN as wrong, or move to the next screen for the flow. The updateTimer extension brings the
 * resend row and description back when the countdown reaches zero. Views are looked up through
 * requireView on each call, so none of this may run before the view exists.
 */
package com.quarivel.khabbir.feature.login.presentation.verification

import android.graphics.drawable.Drawable
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.navigation.fragment.findNavController

import com.quarivel.khabbir.app.custom.PinEditText
import com.quarivel.khabbir.app.custom.PinField
import com.quarivel.khabbir.app.extensions.hideLoading
import com.quarivel.khabbir.app.extensions.showLoading
import com.quarivel.khabbir.app.presentation.LaunchActivity
import com.quarivel.khabbir.feature.login.presentation.phonenumber.PhoneNumberFragment
import com.quarivel.khabbir.feature_login.R
import com.quarivel.khabbir.library.base.extensions.observe
import com.quarivel.khabbir.library.base.presentation.fragment.BaseFragment
import com.quarivel.khabbir.library.base.utils.OtherUtils

import org.kodein.di.generic.instance

class VerificationFragment : BaseFragment() {

    private val viewModel: VerificationViewModel by instance()
    override fun childView(): View =
        View.inflate(context, R.layout.fragment_verification, null)

    override fun background(): Drawable? = ContextCompat.getDrawable(context!!, com.quarivel.khabbir.R.drawable.login_bg_app)

    override fun initUI() {

        updateDescription(arguments!!.getInt("flow"))
        requireView().findViewById<PinEditText>(R.id.otp_input).setOnTextCompleteListener(listener)
        // PASSWORD checks the code together with the identifier, while REGISTER and LOGIN confirm
        // the code alone. get returns null when "flow" is absent, so neither branch runs, whereas
        // getInt would give 0 (PASSWORD).
        requireView().findViewById<Button>(R.id.btn_next).setOnClickListener {
            if (arguments!!.get("flow") == PASSWORD) {
                viewModel.checkOtp(arguments?.getString("email_or_mobile")!!,
                    requireView().findViewById<PinEditText>(R.id.otp_input).text.toString().trim())
            } else if (arguments?.get("flow") == REGISTER || arguments?.get("flow") == LOGIN) {
                viewModel.confirmOtp(requireView().findViewById<PinEditText>(R.id.otp_input).text.toString().trim())
            }
        }
        requireView().findViewById<TextView>(R.id.send_otp_again).setOnClickListener {
            // The PASSWORD flow resends through the reset call, and REGISTER and LOGIN share
            // sendOtpAgain; any other value does nothing.
            when (arguments!!.getInt("flow")) {
                PASSWORD -> viewModel.sendOtpAgainReset(arguments?.getString("email_or_mobile")!!)
                REGISTER -> viewModel.sendOtpAgain(arguments?.getString("email_or_mobile")!!)
                LOGIN -> viewModel.sendOtpAgain(arguments?.getString("email_or_mobile")!!)
            }

        }
        observe(viewModel.timerLiveData) { updateTimer(it) }
        observe(viewModel.stateLiveData, ::onStateChange)
        // getLong gives 0 for a missing key, so only an explicit positive duration starts the
        // cooldown, which swaps the description and resend row exactly as a timer-active state
        // does.
        if (arguments?.getLong("timer_duration")!! > 0) {
            updateDescription(INACTIVE)
            requireView().findViewById<LinearLayout>(R.id.resend_container).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.timer_view).visibility = View.VISIBLE
            viewModel.countDownTimer(arguments?.getLong("timer_duration")!!)
        }
    }

    /**
     * A null flow or any value outside the four constants matches no branch and leaves the text
     * unchanged. REGISTER and LOGIN append a second string, which is handed to setClickable with a
     * callback to the phone screen.
     */
    internal fun updateDescription(flow: Int? = INACTIVE) {
        when (flow) {
            PASSWORD -> {
                val user = arguments!!.getString("email_or_mobile")!!
                requireView().findViewById<TextView>(R.id.welcome_note_text).text =
                    getString(com.quarivel.khabbir.R.string.verification_lbl_subtitle_number1, user)
            }
            REGISTER, LOGIN -> {
                val user = arguments!!.getString("email_or_mobile")!!
                val number = getString(com.quarivel.khabbir.R.string.verification_lbl_subtitle_number2)
                requireView().findViewById<TextView>(R.id.welcome_note_text).text =
                    getString(com.quarivel.khabbir.R.string.verification_lbl_subtitle_number1, user) + " " + number
                OtherUtils.setClickable(requireView().findViewById(R.id.welcome_note_text),number) {
                    navigateToPhone()
                }
            }
            INACTIVE -> {
                requireView().findViewById<TextView>(R.id.welcome_note_text).text =
                    getString(com.quarivel.khabbir.R.string.verification_lbl_cooldown)
            }
        }
    }

    private fun navigateToNewPassword() {
        val action =
            VerificationFragmentDirections.actionVerificationFragmentToResetPassFragment()
        findNavController().navigate(action)
    }

    private fun navigateToInterests() {
        val action =
            VerificationFragmentDirections.actionVerificationToInterests()
        findNavController().navigate(action)
    }

    /**
     * Verification data is cleared before handing off to the activity; the cast throws
     * ClassCastException if the host is not a LaunchActivity.
     */
    private fun navigateToHome() {
        viewModel.clearVerificationData()
        (activity as LaunchActivity).goHome()
    }

    /**
     * Only reached from the REGISTER or LOGIN description link. Any flow other than REGISTER maps
     * to the login variant.
     */
    private fun navigateToPhone() {
        // Flow value handed to the phone screen
        val flow = if (arguments?.getInt("flow") == REGISTER) PhoneNumberFragment.PHONE_UPDATE_REGISTER else PhoneNumberFragment.PHONE_UPDATE_LOGIN
        val action =
            VerificationFragmentDirections.actionVerificationToPhone(flow)
        findNavController().navigate(action)
    }

    /**
     * Only the PASSWORD flow navigates up; for other flows this override takes no action.
     */
    override fun onBackPressed() {
        if (arguments!!.getInt("flow") == PASSWORD) {
            findNavController().navigateUp()
        }
    }

    /**
     * Both callbacks re-check the button, and each edit also clears the error mark that
     * onStateChange sets.
     */
    val listener = object : PinField.OnTextCompleteListener{
        override fun onTextComplete(enteredText: String): Boolean {
            validateNextButton(enteredText)
            return true
        }

        override fun onTextChange(enteredText: String) {
            validateNextButton(enteredText)
            requireView().findViewById<PinEditText>(R.id.otp_input).hideError()
        }
    }

    private fun validateNextButton(text: String) {
        // Exactly four characters enable the button: "123" leaves it disabled and "1234" enables
        // it, and so does any other four-character input.
        val btnEnabled = text.length == 4
        requireView().findViewById<Button>(R.id.btn_next).isEnabled = btnEnabled
    }

    /**
     * Only the first matching flag acts, in the order loading, navigate, error, timer, so a state
     * with both navigate and isError set only navigates.
     */
    private fun onStateChange(viewState: VerificationViewModel.ViewState) {
        if (viewState.isLoading) showLoading() else {
            hideLoading()
            if (viewState.navigate) {
                navigate()
            } else if (viewState.isError) {
                requireView().findViewById<PinEditText>(R.id.otp_input).showError()
            } else if (viewState.isTimerActive) {
                updateDescription(INACTIVE)
                requireView().findViewById<LinearLayout>(R.id.resend_container).visibility = View.GONE
                requireView().findViewById<TextView>(R.id.timer_view).visibility = View.VISIBLE
            }
        }
    }

    /**
     * INACTIVE or an unknown flow leaves the screen in place.
     */
    private fun navigate() {
        when (arguments?.get("flow")) {
            REGISTER -> navigateToInterests()
            PASSWORD -> navigateToNewPassword()
            LOGIN -> navigateToHome()
        }
    }

    /**
     * PASSWORD, REGISTER and LOGIN are the values carried in the "flow" argument; INACTIVE selects
     * the cooldown text in updateDescription.
     */
    companion object {
        const val PASSWORD = 0
        const val REGISTER = 1
        const val INACTIVE = 2
        const val LOGIN = 3
    }
}

/**
 * A positive time is shown through OtherUtils.formatTime. Zero or less ends the cooldown, and
 * missing arguments throw before the flow's description is restored.
 */
fun VerificationFragment.updateTimer(time: Long) {
    if (time > 0) {
        requireView().findViewById<TextView>(R.id.timer_view).text =
            OtherUtils.formatTime(time)
    } else {
        requireView().findViewById<LinearLayout>(R.id.resend_container).visibility = View.VISIBLE
        requireView().findViewById<TextView>(R.id.timer_view).visibility = View.GONE

        //reset desc
        updateDescription(arguments?.getInt("flow") ?: throw NullPointerException())
    }

}
