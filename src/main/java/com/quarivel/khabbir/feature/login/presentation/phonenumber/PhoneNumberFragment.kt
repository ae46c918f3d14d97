/*
 * Collects a phone number with its country code for login, registration or a phone-number update,
 * choosing the flow from the integer "flow" argument. The country picker and the shared view
 * model's selected country feed the country code, which is stored both in the local view model's
 * cache and in the prefix field. On submit, a valid number that has not changed goes straight to
 * verification; otherwise, with terms accepted, it is sent to the view model. The view model's
 * state stream drives loading and errors, and its navigateNext stream supplies the duration that
 * goVerification passes on.
 */
package com.quarivel.khabbir.feature.login.presentation.phonenumber

import android.graphics.drawable.Drawable
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.MotionEvent
import android.view.View

import androidx.core.content.ContextCompat
import androidx.navigation.fragment.findNavController

import com.quarivel.khabbir.app.data.enum_.CountryPickerTypes
import com.quarivel.khabbir.app.data.enum_.ErrorTypes
import com.quarivel.khabbir.app.data.model.CountryDAM
import com.quarivel.khabbir.app.data.model.lokalise
import com.quarivel.khabbir.app.extensions.getCountryPicker
import com.quarivel.khabbir.app.extensions.hideLoading
import com.quarivel.khabbir.app.extensions.showCountryPicker
import com.quarivel.khabbir.app.extensions.showError
import com.quarivel.khabbir.app.extensions.showLoading
import com.quarivel.khabbir.app.extensions.isValidPhoneNumber
import com.quarivel.khabbir.app.extensions.watchTextChange
import com.quarivel.khabbir.app.presentation.SharedViewModel
import com.quarivel.khabbir.app.presentation.countrypicker.CountryPickerDialog
import com.quarivel.khabbir.app.utils.AlertUtils
import com.quarivel.khabbir.feature.login.presentation.verification.VerificationFragment
import com.quarivel.khabbir.feature_login.R
import com.quarivel.khabbir.library.base.extensions.observe
import com.quarivel.khabbir.library.base.presentation.fragment.BaseFragment
import com.quarivel.khabbir.library.base.utils.ResourceUtil

import kotlinx.android.synthetic.main.fragment_mobile_number.*

import org.kodein.di.generic.instance

class PhoneNumberFragment : BaseFragment(), CountryPickerDialog.CountryPickerCallBack {
    private var countryPickerDialog: CountryPickerDialog? = null
    private val viewModel: PhoneNumberViewModel by instance()
    private val sharedViewModel: SharedViewModel by instance()
    override fun background(): Drawable? {
        return ContextCompat.getDrawable(context!!, R.drawable.phone_bg_app)
    }

    override fun childView(): View {
        return View.inflate(context, R.layout.fragment_mobile_number, null)
    }

    override fun initUI() {
        // A missing arguments bundle gives null and matches no branch, but a bundle without "flow"
        // gives 0 from getInt, which selects PHONE_UPDATE_REGISTER.
        when (arguments?.getInt("flow")) {
            PHONE_UPDATE_REGISTER -> {
                // Nothing is prefilled from the country when no country is selected yet; the
                // number below is still restored.
                sharedViewModel.registerSelectedCountry?.apply {
                    viewModel.updateCache(
                        this.phonecode,
                        iso = this.iso,
                        id = this.id
                    )
                    pick_country_code.setText("+${this.phonecode}")
                    pick_country_code.updateDrawables(
                        ResourceUtil.loadFlag(
                            this.iso,
                            context!!
                        )
                    )
                }
                // Restores the stored number and recomputes the button state from it, since
                // setText alone may not enable the button before the watcher is attached below.
                viewModel.updateMobileNumber.let {
                    et_phone.setText(it.msisdn)
                    validateSubmitButton()
                }
            }
            // The login flows require a stored update number, or reading updateMobileNumber throws.
            LOGIN, PHONE_UPDATE_LOGIN -> viewModel.updateMobileNumber.run {
                pick_country_code.setText("+${countryCode}")
                pick_country_code.updateDrawables(
                    ResourceUtil.loadFlag(
                        iso,
                        context!!
                    )
                )
                et_phone.setText(withoutCountryCode())
                btn_next.isEnabled = true
            }
            // Registration starts with an empty number field; only the selected country is
            // applied.
            REGISTER -> sharedViewModel.registerSelectedCountry?.apply {
                viewModel.updateCache(
                    this.phonecode,
                    iso = this.iso,
                    id = this.id
                )
                pick_country_code.setText("+${this.phonecode}")
                pick_country_code.updateDrawables(
                    ResourceUtil.loadFlag(
                        this.iso,
                        context!!
                    )
                )
            }
        }

        et_phone.watchTextChange {
            validateSubmitButton()
        }
        // Opens the picker on finger release; returning false leaves the touch unconsumed so the
        // field keeps its normal handling.
        pick_country_code.setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_UP) {
                countryPickerDialog = getCountryPicker(CountryPickerTypes.CODE_PICKER)
                showCountryPicker(countryPickerDialog)
            }
            return@setOnTouchListener false
        }
        // An unchanged number skips the terms check and the server call and opens verification
        // with a duration of 0.
        btn_next.setOnClickListener {
            if (getPhoneValue().isValidPhoneNumber()) {
                if (!isNumberChanged()) {
                    goVerification(0)
                } else {
                    if (checkTermsAndConditionChecked()) {
                        // Caches only the local part without a leading "+", unlike getPhoneValue,
                        // which includes the country code.
                        viewModel.updateCachePhone(et_phone.text.toString().removePrefix("+"))
                        when (arguments?.getInt("flow")) {
                            LOGIN, PHONE_UPDATE_LOGIN, PHONE_UPDATE_REGISTER -> {
                                viewModel.updateMobile(getPhoneValue())
                            }
                            REGISTER -> {
                                // Registration puts the full number into the shared create-user
                                // payload before sending it, so the payload must already exist in
                                // createUserRPL.
                                sharedViewModel.createUserRPL.value?.mobileNumber =
                                    getPhoneValue()
                                viewModel.createUser(sharedViewModel.createUserRPL.value!!)
                            }
                        }
                    }
                }
            } else {
                et_phone.showError(getString(com.quarivel.khabbir.R.string.reset_password_tf_number_error_invalid))
            }
        }

        initTermsAndCondition()
        // Success is not handled here; navigation arrives separately through navigateNext.
        observe(this, viewModel.stateLiveData, ::onStateChange)
        observe(this, viewModel.navigateNext, ::goVerification)
    }

    /**
     * Returns false only in the two phone-update flows, when both the stored country id equals the
     * selected country's id and the stored msisdn equals the typed text without "+"; for example
     * stored "501234567" with the same country and the same text gives false.
     */
    fun isNumberChanged(): Boolean {
        val flow: Int? = arguments?.getInt("flow")
        // Only phone updates can keep the number unchanged
        if (flow == PHONE_UPDATE_REGISTER || flow == PHONE_UPDATE_LOGIN) {
            viewModel.updateMobileNumber.let {
                return it.countryId != sharedViewModel.registerSelectedCountry?.id || it.msisdn != et_phone.text.toString()
                    .removePrefix("+")
            }
        }
        return true
    }

    private fun initTermsAndCondition() {
        val tac2 =
            resources.getString(com.quarivel.khabbir.R.string.registration_number_lbl_tac_android_2)
        val tac = resources.getString(com.quarivel.khabbir.R.string.registration_number_lbl_tac_android_1) + " " + tac2
        val tacSpannableString = SpannableString(tac)
        val startIndex = tac.indexOf(tac2)
        val endIndex = startIndex + tac2.length
        val clickableSpan = object : ClickableSpan() {
            override fun updateDrawState(ds: TextPaint) {
                ds.color = ContextCompat.getColor(context!!, com.quarivel.khabbir.R.color.maroon_light)
                ds.isUnderlineText = false
            }

            override fun onClick(view: View) {
                findNavController().navigate(PhoneNumberFragmentDirections.phoneToTc())
            }
        }

        tacSpannableString.setSpan(
            clickableSpan,
            startIndex,
            endIndex,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        // Without LinkMovementMethod the ClickableSpan would draw but never receive clicks.
        tv_terms_and_conditions.movementMethod = LinkMovementMethod.getInstance()
        tv_terms_and_conditions.text = tacSpannableString

    }

    /**
     * Returns false whenever the box is unchecked; the alert is shown only if the fragment still
     * has a context.
     */
    private fun checkTermsAndConditionChecked(): Boolean {
        if (!cb_terms_and_condition.isChecked) {
            context?.let {
                AlertUtils.showMessageAlert(
                    it,
                    resources.getString(com.quarivel.khabbir.R.string.registration_number_alert_tac_text),
                    resources.getString(com.quarivel.khabbir.R.string.registration_number_alert_tac_ok)
                )
            }
            return false
        }
        return true
    }

    /**
     * Every non-loading state hides the loader first; a null error in a non-success state shows
     * nothing.
     */
    private fun onStateChange(it: PhoneNumberViewModel.ViewState) {
        when {
            it.isLoading -> showLoading()
            else -> {
                hideLoading()
                when {
                    it.isSuccess -> {}
                    // Common errors go to the screen-level error display, while all other errors
                    // are localized and attached to the phone field.
                    it.error?.errorType == ErrorTypes.COMMON_ERROR -> {
                        showError(it.error)
                    }
                    else -> {
                        it.error?.lokalise(requireContext())?.apply {
                            et_phone.showError(this)
                        }
                    }
                }
            }
        }
    }

    /**
     * Joins the prefix text (for example "+966") with the typed number and strips only the leading
     * "+", giving "966501234567" for "501234567".
     */
    private fun getPhoneValue() =
        (pick_country_code.text.toString() + et_phone.text.toString()).removePrefix(("+"))

    /**
     * Runs on every edit, so any field error disappears as soon as the user types again.
     */
    fun validateSubmitButton() {
        et_phone.hideError()
        btn_next.isEnabled = getPhoneValue().isValidPhoneNumber()
    }

    fun goVerification(duration: Long) {
        sharedViewModel.registerMobileNumberEntered = null
        // LOGIN and PHONE_UPDATE_LOGIN both continue as the verification LOGIN flow. Every other
        // flow, including a missing one, continues as REGISTER.
        val flow =
            if (arguments?.getInt("flow") == LOGIN || arguments?.getInt("flow") == PHONE_UPDATE_LOGIN) VerificationFragment.LOGIN else VerificationFragment.REGISTER
        val direction =
            PhoneNumberFragmentDirections.phoneToVerification(getPhoneValue(), flow, duration)
        // Navigates only while this screen is still the current destination, so a repeated trigger
        // after leaving it does not fire the action from another destination.
        findNavController().currentDestination?.let {
            if (it.id == com.quarivel.khabbir.R.id.phone_number_fragment) {
                findNavController().navigate(direction)
            }
        }
    }

    override fun onBackPressed() {
        findNavController().navigateUp()
    }

    /**
     * Keeps the local cache, the shared selection and the prefix field in step, so isNumberChanged
     * and getPhoneValue see the new country.
     */
    override fun onCountrySelection(country: CountryDAM) {
        country.apply {
            viewModel.updateCache(this.phonecode, iso = this.iso, id = this.id)
            sharedViewModel.registerSelectedCountry = this
            pick_country_code.setText("+${this.phonecode}")
            pick_country_code.updateDrawables(ResourceUtil.loadFlag(this.iso, requireContext()))
        }
        countryPickerDialog?.dismiss()
        btn_next.requestFocus()
    }

    /**
     * Flow codes read from the "flow" argument; PHONE_UPDATE_REGISTER shares the value 0 that
     * Bundle.getInt returns for a missing key.
     */
    companion object {
        const val REGISTER = 1
        const val LOGIN = 2
        const val PHONE_UPDATE_LOGIN = 3
        const val PHONE_UPDATE_REGISTER = 0

    }

}
