/*
 * Collects the account fields, validates them and hands the email to RegisterViewModel. Text
 * watchers and onCountrySelection keep btn_next enabled only while all five fields hold text. A
 * click runs the format checks, copies the values into the shared request, then asks the view
 * model to check the email. Its state drives the loading view and an email error, and navigateNext
 * moves on with the value it carries.
 */
package com.quarivel.khabbir.feature.login.presentation.register

import android.graphics.drawable.Drawable
import android.view.MotionEvent
import android.view.View
import android.widget.Button

import androidx.core.content.ContextCompat
import androidx.navigation.fragment.findNavController

import com.quarivel.khabbir.app.custom.CustomTextInput
import com.quarivel.khabbir.app.data.enum_.CountryPickerTypes
import com.quarivel.khabbir.app.data.model.CountryDAM
import com.quarivel.khabbir.app.data.model.lokalise
import com.quarivel.khabbir.app.extensions.getCountryPicker
import com.quarivel.khabbir.app.extensions.hideLoading
import com.quarivel.khabbir.app.extensions.isValidCountry
import com.quarivel.khabbir.app.extensions.isValidEmail
import com.quarivel.khabbir.app.extensions.isValidName
import com.quarivel.khabbir.app.extensions.isValidPassword
import com.quarivel.khabbir.app.extensions.showCountryPicker
import com.quarivel.khabbir.app.extensions.showLoading
import com.quarivel.khabbir.app.extensions.watchTextChange
import com.quarivel.khabbir.app.presentation.SharedViewModel
import com.quarivel.khabbir.app.presentation.countrypicker.CountryPickerDialog
import com.quarivel.khabbir.feature_login.R
import com.quarivel.khabbir.library.base.extensions.observe
import com.quarivel.khabbir.library.base.presentation.fragment.BaseFragment
import com.quarivel.khabbir.library.base.utils.ResourceUtil

import org.kodein.di.generic.instance

/**
 * The account form: name, nickname, email, password and country go into the shared
 * CreateUserRPL; once the server finds the email free, the phone screen follows (flow REGISTER).
 */
class RegisterFragment : BaseFragment(), CountryPickerDialog.CountryPickerCallBack {

    /**
     * Replaced on each touch-up of the country field and kept only so onCountrySelection can
     * dismiss the open picker; null before the first touch.
     */
    private var countryPickerDialog: CountryPickerDialog? = null
    private val viewModel: RegisterViewModel by instance()
    private val sharedViewModel: SharedViewModel by instance()

    override fun childView(): View = View.inflate(context, R.layout.fragment_register, null)

    override fun background(): Drawable? = ContextCompat.getDrawable(requireContext(), R.drawable.register_bg_app)

    /**
     * Looks the field up again on every call and needs the view to exist.
     */
    private fun input(id: Int) = requireView().findViewById<CustomTextInput>(id)

    override fun initUI() {
        // Country is left out: it changes only through onCountrySelection, which revalidates on
        // its own.
        listOf(R.id.et_name, R.id.et_nickname, R.id.et_mail, R.id.et_password).forEach {
            input(it).watchTextChange { validateNextButton() }
        }
        input(R.id.et_country).setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_UP) {
                countryPickerDialog = getCountryPicker(CountryPickerTypes.COUNTRY_PICKER)
                showCountryPicker(countryPickerDialog)
            }
            // Not consuming the touch lets the field keep its normal touch handling.
            return@setOnTouchListener false
        }
        requireView().findViewById<Button>(R.id.btn_next).setOnClickListener {
            if (validateInputFields()) {
                // The values are copied before the email check so the next screen can read them
                // from the shared request; if that request is null nothing is copied, yet the
                // check still runs.
                sharedViewModel.createUserRPL.value?.apply {
                    name = input(R.id.et_name).text.trim()
                    nickname = input(R.id.et_nickname).text.trim()
                    email = input(R.id.et_mail).text.trim()
                    // Password is kept as typed, spaces included; the other three are trimmed, so
                    // ' Sam ' is stored as 'Sam'.
                    password = input(R.id.et_password).text
                }
                viewModel.checkEmailOrMobile(input(R.id.et_mail).text.trim())
            }
        }
        // Runs once at start so the button begins disabled while fields are empty.
        validateNextButton()
        observe(viewModel.stateLiveData, ::onStateChange)
        observe(viewModel.navigateNext) {
            findNavController().navigate(RegisterFragmentDirections.registerToPhone(it))
        }
    }

    /**
     * Only presence is checked here; formats are checked on click.
     */
    private fun validateNextButton() {
        requireView().findViewById<Button>(R.id.btn_next).isEnabled =
            listOf(R.id.et_name, R.id.et_nickname, R.id.et_mail, R.id.et_password, R.id.et_country)
                .all { input(it).text.isNotBlank() }
    }

    // Every check runs, so each wrong field shows its own error.
    private fun validateInputFields() = listOf(
        input(R.id.et_name).isValidName(),
        input(R.id.et_nickname).isValidName(),
        input(R.id.et_mail).isValidEmail(),
        input(R.id.et_password).isValidPassword(),
        input(R.id.et_country).isValidCountry()
    ).all { it }

    private fun onStateChange(state: RegisterViewModel.ViewState) {
        if (state.isLoading) {
            showLoading()
        } else {
            hideLoading()
            // An error shows on the email field only when loading has ended and isSuccess is
            // false; with isSuccess true any error is ignored.
            state.error?.takeIf { !state.isSuccess }?.lokalise(requireContext())?.let {
                input(R.id.et_mail).showError(it)
            }
        }
    }

    override fun onCountrySelection(country: CountryDAM) {
        sharedViewModel.registerSelectedCountry = country
        // Without a request in sharedViewModel, only the field's text and flag change.
        sharedViewModel.createUserRPL.value?.countryId = country.id
        input(R.id.et_country).setText(country.nicename)
        input(R.id.et_country).updateDrawables(ResourceUtil.loadFlag(country.iso, requireContext()))
        countryPickerDialog?.dismiss()
        validateNextButton()
    }

    override fun onBackPressed() {
        findNavController().navigateUp()
    }
}
