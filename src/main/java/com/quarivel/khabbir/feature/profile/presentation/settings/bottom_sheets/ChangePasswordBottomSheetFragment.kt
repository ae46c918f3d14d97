/*
 * A bottom sheet for changing the password. On save, only the new-password field goes through
 * isValidPassword. If it passes, both field errors are cleared and the current and new text go to
 * updatePassword on the view model. States from the view model switch the button between a
 * disabled "Saving ...." and an enabled "Save". Success closes the sheet, and a failure shows the
 * localized error under the current-password field.
 */
package com.quarivel.khabbir.feature.profile.presentation.settings.bottom_sheets

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import com.quarivel.khabbir.app.custom.CustomTextInput
import com.quarivel.khabbir.app.data.model.lokalise
import com.quarivel.khabbir.app.extensions.isValidPassword
import com.quarivel.khabbir.feature.profile.R
import com.quarivel.khabbir.library.base.extensions.observe
import com.quarivel.khabbir.library.base.presentation.fragment.BaseBottomSheetDialogFragment
import org.kodein.di.generic.instance

class ChangePasswordBottomSheetFragment : BaseBottomSheetDialogFragment() {
    private val viewModel: UpdateProfileSettingsViewModel by instance()


    private var fragmentView: View? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, com.quarivel.khabbir.R.style.AppBottomSheetDialogTheme)
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        fragmentView = inflater.inflate(R.layout.change_password_bottom_sheet, container, false)
        return fragmentView
    }

    override fun initUI() {
        requireView().findViewById<Button>(R.id.btn_save).setOnClickListener {
            // The current password is not checked here and is sent as typed, even when empty.
            if (validateInputFields()) {
                // Old errors are cleared before the request, so after a failure only the new
                // message is shown, on the current-password field.
                requireView().findViewById<CustomTextInput>(R.id.new_password_et).hideError()
                requireView().findViewById<CustomTextInput>(R.id.current_password_et).hideError()
                viewModel.updatePassword(
                    requireView().findViewById<CustomTextInput>(R.id.current_password_et).text,
                    requireView().findViewById<CustomTextInput>(R.id.new_password_et).text
                )
            }
        }
        observe(viewModel.stateLiveData, ::onStateChange)
    }

    private fun validateInputFields(): Boolean {
        return requireView().findViewById<CustomTextInput>(R.id.new_password_et).isValidPassword()
    }

    private fun onStateChange(state: UpdateProfileSettingsViewModel.ViewState) {
        when {
            // Loading is checked first, so a state that has both loading and success set shows the
            // loading button.
            state.isLoading -> showLoading()
            else -> {
                // The button is re-enabled for both outcomes, so the user can retry after a
                // failure.
                hideLoading()
                if (state.isSuccess) dismiss()
                else {
                    // If the error is null or lokalise returns null, no message appears, though
                    // the button is still re-enabled.
                    state.error?.lokalise(requireContext())?.let {
                        requireView().findViewById<CustomTextInput>(R.id.current_password_et)
                            .showError(it)
                    }
                }
            }
        }
    }

    private fun showLoading() {
        requireView().findViewById<Button>(R.id.btn_save).isEnabled = false
        requireView().findViewById<Button>(R.id.btn_save).text = "Saving ...."
    }

    private fun hideLoading() {
        requireView().findViewById<Button>(R.id.btn_save).isEnabled = true
        requireView().findViewById<Button>(R.id.btn_save).text = "Save"
    }

}
