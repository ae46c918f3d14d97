/*
 * A bottom sheet that lets the user change their email address and then confirm the change with a
 * four-character code. The change form starts filled with the "email" argument, and its button
 * sends the new address to UpdateEmailViewModel. When that view model reports success, the sheet
 * swaps to the verify form and starts a countdown on VerifyMobileNumberViewModel. Timer ticks
 * switch between a countdown label and a resend row. A successful verification broadcasts the
 * updated user locally and closes the sheet. Both view models share one progress bar and resend
 * link through showLoading and hideProgressView.
 */
package com.quarivel.khabbir.feature.profile.presentation.settings.bottom_sheets

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.lifecycleScope
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.quarivel.khabbir.app.custom.CustomTextInput
import com.quarivel.khabbir.app.custom.PinEditText
import com.quarivel.khabbir.app.custom.PinField
import com.quarivel.khabbir.app.data.model.UserCurrentInfoDAM
import com.quarivel.khabbir.app.data.model.lokalise
import com.quarivel.khabbir.app.extensions.isValidEmail
import com.quarivel.khabbir.app.extensions.watchTextChange
import com.quarivel.khabbir.feature.profile.R
import com.quarivel.khabbir.library.base.extensions.observe
import com.quarivel.khabbir.library.base.presentation.fragment.BaseBottomSheetDialogFragment
import com.quarivel.khabbir.library.base.utils.OtherUtils

import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import org.kodein.di.generic.instance

class EmailBottomSheetFragment :
    BaseBottomSheetDialogFragment() {

    private val viewModel: UpdateEmailViewModel by instance()
    private val verifyViewModel: VerifyMobileNumberViewModel by instance()

    /**
     * The starting address. validateChangeEmailButton compares the field against it, so unchanged
     * text keeps the change button disabled.
     */
    private lateinit var email: String

    private var fragmentView: View? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(
            DialogFragment.STYLE_NORMAL,
            com.quarivel.khabbir.R.style.AppBottomSheetDialogTheme
        )


        // The "email" argument is required: if it is missing, the !! throws a NullPointerException
        // while the fragment is being created.
        email = arguments?.getString("email")!!
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        fragmentView = inflater.inflate(
            com.quarivel.khabbir.feature.profile.R.layout.email_bottom_sheet,
            container, false
        )
        return fragmentView
    }

    /**
     * Attached to the code field in initUIVerifyForm. Each edit re-checks the verify button and
     * clears any error left by a failed verification.
     */
    private val pinFieldListener = object : PinField.OnTextCompleteListener {
        override fun onTextComplete(enteredText: String): Boolean {
            validateVerifyButton(enteredText)
            return true
        }

        override fun onTextChange(enteredText: String) {
            validateVerifyButton(enteredText)
            view!!.findViewById<PinEditText>(R.id.otp_input)
                .hideError()
        }
    }

    override fun initUI() {

        // The text is filled in before the watcher below is registered, so the watcher does not
        // see this prefill and the change button keeps its layout state until the user edits the
        // field.
        view!!.findViewById<CustomTextInput>(R.id.et_email).apply {
            setText(email)
        }

        view!!.findViewById<CustomTextInput>(R.id.et_email).watchTextChange {
            validateChangeEmailButton(it.trim())
        }

        view!!.findViewById<CustomTextInput>(R.id.et_email).focusView()

        // Sends the field text as it is, while the button check uses the trimmed value.
        view!!.findViewById<Button>(R.id.btn_change).setOnClickListener {
            viewModel.updateEmail(
                view!!.findViewById<CustomTextInput>(R.id.et_email).text
            )
        }

        // All three observers are tied to this fragment, so states from both view models arrive
        // while the fragment is alive.
        observe(this, viewModel.stateLiveData, ::onStateChange)

        observe(this, verifyViewModel.timerLiveData) {
            updateTimer(it)
        }

        observe(this, verifyViewModel.stateLiveData, ::onVerifyStateChange)


    }

    /**
     * Runs after each successful email change. If the timer is zero or less, no countdown starts
     * and the timer and resend rows keep whatever visibility they already have.
     */
    private fun initUIVerifyForm(timer: Long) {

        view!!.findViewById<PinEditText>(R.id.otp_input)
            .setOnTextCompleteListener(pinFieldListener)

        // The code field starts empty, so the verify button starts disabled.
        validateVerifyButton("")


        view!!.findViewById<Button>(R.id.btn_verify).setOnClickListener {
            // The "EMAIL" tag is passed both here and to resendOTP.
            verifyViewModel.verifyOTP(
                view!!.findViewById<PinEditText>(
                    R.id.otp_input
                )
                    .text.toString().trim(),
                "EMAIL"
            )

        }

        view!!.findViewById<TextView>(R.id.send_otp_again).setOnClickListener {
            verifyViewModel.resendOTP("EMAIL")
        }

        if (timer > 0) {
            view!!.findViewById<TextView>(R.id.tv_timer_view).apply {
                visibility = View.VISIBLE
            }

            view!!.findViewById<LinearLayout>(R.id.resend_container).apply {
                visibility = View.GONE
            }

            updateDescription(true)

            // The value is passed straight to the view model, which then feeds ticks back to
            // updateTimer.
            verifyViewModel.countDownTimer(timer)
        }

        view!!.findViewById<PinEditText>(R.id.otp_input).requestFocus()

    }

    /**
     * Loading shows the progress bar. Otherwise the bar is hidden after a delay, and the state
     * either switches to the verify form on success or shows a localized error under the email
     * field. A null error shows nothing.
     */
    private fun onStateChange(state: UpdateEmailViewModel.ViewState) {
        if (state.isLoadingChange) {
            showLoading()
        } else {
            hideProgressView()

            if (state.isSuccessChange) {
                view!!.findViewById<ConstraintLayout>(R.id.changeEmailForm).apply {
                    visibility = View.GONE
                }

                view!!.findViewById<ConstraintLayout>(R.id.verifyEmailForm).apply {
                    visibility = View.VISIBLE
                }

                initUIVerifyForm(state.timeDuration)
            } else {
                state.error?.lokalise(requireContext())?.let {
                    view!!.findViewById<CustomTextInput>(R.id.et_email).apply {
                        showError(it)
                    }
                }
            }
        }
    }

    // Hides the progress indicator after a short delay
    private fun hideProgressView() {
        // Launched in lifecycleScope, so the 400 ms wait is cancelled if the lifecycle ends first.
        // This also makes the resend link visible again, even while the change form is showing.
        lifecycleScope.launch {
            delay(400)
            view!!.findViewById<ProgressBar>(R.id.progress_view).apply {
                visibility = View.GONE
            }
            view!!.findViewById<TextView>(R.id.send_otp_again).apply {
                visibility = View.VISIBLE
            }
        }
    }

    /**
     * The branch order sets the priority: success, then resend success, then error. A state with
     * none of these, such as loading false with no flags and no error, falls through to show the
     * countdown and hide the resend row.
     */
    private fun onVerifyStateChange(state: VerifyMobileNumberViewModel.ViewState) {
        if (state.isLoadingChange) {
            showLoading()
        } else {
            hideProgressView()
            if (state.isSuccessChange) {
                // A successful state must carry currentUser, or the !! throws.
                sendBroadCast(state.currentUser!!)
                dismiss()
            } else if (state.isSuccessResendOTP) {
                // After a resend, the button is re-checked against whatever code is already typed.
                validateVerifyButton(
                    view!!.findViewById<PinEditText>(
                        R.id.otp_input
                    ).text.toString().trim()
                )
            } else if (state.error != null) {
                view!!.findViewById<PinEditText>(R.id.otp_input).apply {
                    showError()
                }
            } else {
                view!!.findViewById<TextView>(R.id.tv_timer_view).apply {
                    visibility = View.VISIBLE
                }

                view!!.findViewById<LinearLayout>(R.id.resend_container).apply {
                    visibility = View.GONE
                }

                updateDescription(true)

            }
        }
    }

    private fun validateChangeEmailButton(value: String) {
        val button = view!!.findViewById<Button>(R.id.btn_change)
        val isButtonEnable = email != value && view!!.findViewById<CustomTextInput>(R.id.et_email).isValidEmail()
        button.isEnabled = isButtonEnable
    }

    private fun showLoading() {
        view!!.findViewById<ProgressBar>(R.id.progress_view).apply {
            visibility = View.VISIBLE
        }
        view!!.findViewById<TextView>(R.id.send_otp_again).apply {
            // INVISIBLE keeps the link's layout space, so surrounding views don't shift while
            // loading.
            visibility = View.INVISIBLE
        }
    }

    // Verification is enabled only once four characters are entered
    private fun validateVerifyButton(value: String) {
        // Only the exact length counts: "123" disables the button and "1234" enables it. The
        // characters are not checked.
        val isButtonEnabled = value.length == 4
        val verifyButton = view!!.findViewById<Button>(R.id.btn_verify)
        verifyButton.isEnabled = isButtonEnabled
    }

    /**
     * Sends a local broadcast with the action "action_profile_updated" and the user under
     * "profile". Nothing is sent if the fragment has no activity.
     */
    private fun sendBroadCast(model: UserCurrentInfoDAM) {
        val intent = Intent().apply {
            action = "action_profile_updated"
            putExtra("profile", model)
        }
        activity?.let {
            LocalBroadcastManager.getInstance(it).sendBroadcast(intent)
        }

    }

    /**
     * A positive time shows the formatted countdown. At zero or below, the resend row replaces the
     * timer and the description switches away from the cooldown text.
     */
    fun updateTimer(time: Long) {
        if (time > 0) {
            view!!.findViewById<TextView>(R.id.tv_timer_view).text =
                OtherUtils.formatTime(time)
        } else {
            view!!.findViewById<LinearLayout>(R.id.resend_container).apply {
                visibility = View.VISIBLE
            }
            view!!.findViewById<TextView>(R.id.tv_timer_view).apply {
                visibility = View.GONE
            }
            updateDescription(false)
        }
    }

    /**
     * true shows the cooldown label, and false shows the change-email confirmation text.
     */
    fun updateDescription(timer: Boolean) {
        if (timer) {
            view!!.findViewById<AppCompatTextView>(
                R.id.verifyPageDescriptionTextView
            ).text = getString(com.quarivel.khabbir.R.string.card_otp_lbl_cooldown)
        } else {
            view!!.findViewById<AppCompatTextView>(
                R.id.verifyPageDescriptionTextView
            ).text = getString(com.quarivel.khabbir.R.string.card_change_email_confirmation_lbl_text)
        }

    }

}
