/*
 * Runs a two-step mobile number change in a bottom sheet: a change form with a country code picker
 * and number field, then a one-time-code form that verifies the new number. The change form posts
 * through UpdateMobileNumberViewModel, whose success hides that form, reveals the verify form and
 * starts the countdown it reports. The verify form talks to VerifyMobileNumberViewModel, whose
 * timer LiveData toggles between the countdown text and the resend link. A successful verification
 * sends the new profile as a local broadcast and dismisses the sheet.
 */
package com.quarivel.khabbir.feature.profile.presentation.settings.bottom_sheets

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup

import androidx.lifecycle.lifecycleScope
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.quarivel.khabbir.app.custom.PinField
import com.quarivel.khabbir.app.data.enum_.CountryPickerTypes
import com.quarivel.khabbir.app.data.model.CountryDAM
import com.quarivel.khabbir.app.data.model.MobileNumberDAM
import com.quarivel.khabbir.app.data.model.UserCurrentInfoDAM
import com.quarivel.khabbir.app.data.model.lokalise
import com.quarivel.khabbir.app.extensions.getCountryPicker
import com.quarivel.khabbir.app.extensions.showCountryPicker
import com.quarivel.khabbir.app.extensions.watchTextChange
import com.quarivel.khabbir.app.presentation.countrypicker.CountryPickerDialog
import com.quarivel.khabbir.feature.profile.R
import com.quarivel.khabbir.library.base.extensions.observe
import com.quarivel.khabbir.library.base.presentation.fragment.BaseBottomSheetDialogFragment
import com.quarivel.khabbir.library.base.utils.OtherUtils
import com.quarivel.khabbir.library.base.utils.ResourceUtil

import kotlinx.android.synthetic.main.mobile_number_bottom_sheet.*
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import org.kodein.di.generic.instance

import timber.log.Timber

class MobileNumberBottomSheetFragment : BaseBottomSheetDialogFragment(),
    CountryPickerDialog.CountryPickerCallBack {

    private var countryDialog: CountryPickerDialog? = null
    private var fragmentView: View? = null
    private lateinit var mobileNumberObj: MobileNumberDAM
    private lateinit var selectedCountry: CountryDAM
    private var countries: ArrayList<CountryDAM> = arrayListOf()

    /* ### Init ViewModel (Injection) ### */
    private val viewModel: UpdateMobileNumberViewModel by instance()
    private val verifyViewModel: VerifyMobileNumberViewModel by instance()

    /**
     * Re-checks the verify button on every edit and on completion; an edit also clears any error
     * left by a failed verification.
     */
    private val pinFieldListener = object : PinField.OnTextCompleteListener {
        override fun onTextComplete(enteredText: String): Boolean {
            validateVerifyButton(enteredText)
            return true
        }

        override fun onTextChange(enteredText: String) {
            validateVerifyButton(enteredText)
            otp_input.hideError()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, com.quarivel.khabbir.R.style.AppBottomSheetDialogTheme)
        arguments?.let {
            // Both arguments are required: a missing key throws here, and without an arguments
            // bundle mobileNumberObj stays uninitialized and initUI fails when it reads it.
            mobileNumberObj = it.getParcelable("mobileNumberObj")!!
            countries = it.getParcelableArrayList("countries")!!
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        fragmentView = inflater.inflate(R.layout.mobile_number_bottom_sheet, container, false)
        return fragmentView
    }

    override fun initUI() {
        // Opens the picker only on ACTION_UP, so a press and release opens it once; returning
        // false leaves the event to the view's own handling.
        pick_country_code.setOnTouchListener { v, event ->
            Timber.i("$v")
            if (event.action == MotionEvent.ACTION_UP) {
                countryDialog = getCountryPicker(CountryPickerTypes.CODE_PICKER)
                showCountryPicker(countryDialog)
            }
            false
        }

        btn_change.setOnClickListener {
            // Sends the country code digits joined to the local number, without the plus sign.
            viewModel.changeMobileNumber(phoneValue, selectedCountry.id)
        }


        // Seeds the form with the stored number's country; first throws NoSuchElementException if
        // that id is not in countries.
        initUIMobileNumberForm(currentCountry(mobileNumberObj.countryId))


        /* ### Observe from View Model ### */
        observe(this, viewModel.stateLiveData, ::onStateChange)
        observe(this, verifyViewModel.timerLiveData) {
            updateTimer(it)
        }
        observe(this, verifyViewModel.stateLiveData, ::onVerifyStateChange)
    }

    private fun onStateChange(state: UpdateMobileNumberViewModel.ViewState) {
        // Loading shows the spinner at once, while hideProgressView removes it only after a 400 ms
        // delay.
        if (state.isLoadingChange) {
            showProgressView()
        } else {
            hideProgressView()
            if (state.isSuccessChange) {
                hideProgressView()
                changeNumberForm.visibility = View.GONE
                verifyNumberForm.visibility = View.VISIBLE
                initUIVerifyForm(state.timeDuration)

            } else {
                // The error appears on the number field only when lokalise yields text for this
                // context.
                state.error?.let { err ->
                    err.lokalise(context!!)?.let {
                        et_number.showError(it)
                    }
                }
            }
        }
    }

    private fun onVerifyStateChange(state: VerifyMobileNumberViewModel.ViewState) {
        if (state.isLoadingChange) {
            showProgressView()
        } else {
            hideProgressView()
            if (state.isSuccessChange) {
                sendBroadCast(state.currentUser!!)
                dismiss()
            } else if (state.isSuccessResendOTP) {
                val txt = otp_input.text.toString()
                validateVerifyButton(txt.trim())
            } else if (state.error != null) {
                otp_input.showError()
            } else {
                resend_container.visibility = View.GONE
                tv_timer_view.visibility = View.VISIBLE
                updateDescription(true)
            }
        }
    }

    private fun initUIMobileNumberForm(country: CountryDAM) {
        selectedCountry = country
        pick_country_code.setText("+${country.phonecode}")
        pick_country_code.updateDrawables(
            ResourceUtil.loadFlag(
                country.iso,
                requireContext()
            )
        )

        // Drops the country code prefix from the full number, e.g. msisdn "971501234567" with
        // countryCode "971" leaves "501234567".
        et_number.setText(mobileNumberObj.msisdn.removePrefix(mobileNumberObj.countryCode))
        et_number.watchTextChange {
            validateChangeNumberButton()
        }
    }

    private fun initUIVerifyForm(timeDuration: Long) {
        otp_input.setOnTextCompleteListener(pinFieldListener)
        // Starts disabled, since an empty code has length 0.
        validateVerifyButton("")


        btn_verify.setOnClickListener {
            verifyViewModel.verifyOTP(otp_input.text.toString().trim())
        }

        send_otp_again.setOnClickListener {
            verifyViewModel.resendOTP()
        }
        // The countdown starts only for a positive duration; otherwise timer and resend views keep
        // their current visibility.
        if (timeDuration > 0) {
            tv_timer_view.visibility = View.VISIBLE
            resend_container.visibility = View.GONE
            updateDescription(true)
            verifyViewModel.countDownTimer(timeDuration)
        }
        otp_input.requestFocus()
    }

    /**
     * Looks up by id in the list passed through arguments.
     */
    private fun currentCountry(countryId: Int) = countries.first { it.id == countryId }

    override fun onCountrySelection(country: CountryDAM) {
        initUIMobileNumberForm(country)
        countryDialog?.dismiss()
    }

    private fun validateChangeNumberButton() {
        // The length counts the country code digits too: "+971" and "501234567" give
        // "971501234567", 12 characters, so the button is enabled.
        btn_change.isEnabled = phoneValue.length >= 10
    }

    private fun validateVerifyButton(text: String) {
        // Enabled only for a code of exactly 4 characters.
        btn_verify.isEnabled = text.length == 4
    }

    /**
     * Built fresh from both views on each read, so it always reflects the current picker text and
     * number.
     */
    private val phoneValue: String
        get() = "${pick_country_code.text}${et_number.text}".removePrefix("+").trim()

    private fun showProgressView() {
        dialog_progress_view.visibility = View.VISIBLE
        send_otp_again.visibility = View.INVISIBLE
    }

    private fun hideProgressView() {
        // Runs in lifecycleScope, so the delayed hide is cancelled if the fragment's lifecycle is
        // destroyed first.
        lifecycleScope.launch {
            delay(400)
            dialog_progress_view.visibility = View.GONE
            send_otp_again.visibility = View.VISIBLE
        }

    }

    private fun sendBroadCast(profile: UserCurrentInfoDAM) {
        val intent = Intent()
        // Receivers registered for this action get the updated profile under the "profile" extra;
        // nothing is sent when the fragment has no activity.
        intent.action = "action_profile_updated"
        intent.putExtra("profile", profile)
        activity?.let {
            LocalBroadcastManager.getInstance(it).sendBroadcast(intent)
        }
    }

    fun updateTimer(time: Long) {
        // A positive time shows the formatted remainder; zero or less reveals the resend link and
        // switches to the plain description.
        if (time > 0) {
            tv_timer_view.text = OtherUtils.formatTime(time)

        } else {
            resend_container.visibility = View.VISIBLE
            tv_timer_view.visibility = View.GONE
            updateDescription(false)
        }

    }

    fun updateDescription(timer: Boolean) {
        if (timer) {
            // True selects the cooldown label while the timer runs; false selects the default OTP
            // label.
            verifyPageDescriptionTextView.text = getString(com.quarivel.khabbir.R.string.card_otp_lbl_cooldown)
        } else {
            verifyPageDescriptionTextView.text = getString(com.quarivel.khabbir.R.string.card_otp_lbl_text)
        }

    }

}
