/*
 * Lets the user type an invitation code and keeps the next button enabled only while the text
 * passes isValidInvitationCode. Tapping next sends the text to InvitationCodeViewModel for
 * checking. The fragment observes the view model's state and shows a loading indicator while
 * loading. Once loading ends, it either copies the verified code into the shared view model's
 * createUserRPL and navigates to registration by deep link, or shows the error message in a snack
 * bar. Every view lookup goes through requireView, so these methods must only run while the
 * fragment's view exists.
 */
package com.quarivel.khabbir.feature.invitation.presentation.code

import android.graphics.drawable.Drawable
import android.net.Uri
import android.view.View
import android.widget.Button
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import androidx.navigation.fragment.findNavController
import com.quarivel.khabbir.app.custom.CustomTextInput
import com.quarivel.khabbir.app.extensions.hideLoading
import com.quarivel.khabbir.app.extensions.isValidInvitationCode
import com.quarivel.khabbir.app.extensions.setOnDebouncedClickListener
import com.quarivel.khabbir.app.extensions.showLoading
import com.quarivel.khabbir.app.extensions.watchTextChange
import com.quarivel.khabbir.app.presentation.SharedViewModel
import com.quarivel.khabbir.library.base.extensions.observe
import com.quarivel.khabbir.library.base.presentation.fragment.BaseFragment
import com.quarivel.khabbir.library.base.presentation.fragment.showSnackBar
import org.kodein.di.generic.instance

class InvitationCodeFragment : BaseFragment() {
    /**
     * Both view models come from Kodein; the shared one holds createUserRPL, which this screen
     * fills in with the verified code.
     */
    private val viewModel: InvitationCodeViewModel by instance()
    private val sharedViewModel: SharedViewModel by instance()

    override fun childView(): View {
        return View.inflate(
            context,
            com.quarivel.khabbir.feature_invitation.R.layout.invitation_code_fragment,
            null
        )
    }

    override fun background(): Drawable? {
        return ContextCompat.getDrawable(context!!, com.quarivel.khabbir.R.drawable.login_bg_app)
    }

    override fun initUI() {
        requireView().findViewById<AppCompatImageView>(com.quarivel.khabbir.feature.feature_invitation.R.id.btn_back)
            .setOnDebouncedClickListener {
                onBackPressed()
            }
        requireView().findViewById<Button>(com.quarivel.khabbir.feature.feature_invitation.R.id.btn_next)
            .setOnDebouncedClickListener {
                // The text is read when the debounced click fires, so the value sent is whatever
                // the field holds at that moment.
                viewModel.verifyInvitationCode(
                    requireView().findViewById<CustomTextInput>(com.quarivel.khabbir.feature.feature_invitation.R.id.et_code).text
                )
            }

        setupInputObservers()
        observe(viewModel.stateLiveData, ::onStateChange)
    }

    private fun setupInputObservers() {
        requireView().findViewById<CustomTextInput>(com.quarivel.khabbir.feature.feature_invitation.R.id.et_code)
            .watchTextChange {
                validateNextButton()
            }
    }

    private fun onStateChange(state: InvitationCodeViewModel.ViewState) {
        // Loading takes precedence: isSuccess and error are only looked at once isLoading is
        // false.
        if (state.isLoading) {
            showLoading()
        } else {
            hideLoading()
            if (state.isSuccess) {
                // The safe call skips the assignment when createUserRPL has no value, but
                // navigation still happens either way.
                sharedViewModel.createUserRPL.value?.invitationCode = state.invitationCode
                navigateToRegister()
            } else {
                showSnackBar(state.error?.message!!)
            }
        }
    }

    override fun onBackPressed() {
        findNavController().popBackStack()
    }

    /**
     * Called on every text change of the code field, so the button's enabled state follows the
     * latest text.
     */
    fun validateNextButton() {
        requireView().findViewById<Button>(com.quarivel.khabbir.feature.feature_invitation.R.id.btn_next).isEnabled =
            requireView().findViewById<CustomTextInput>(com.quarivel.khabbir.feature.feature_invitation.R.id.et_code)
                .isValidInvitationCode()
    }
}

/**
 * Navigates by URI rather than by action id, so the target is whichever destination in the
 * navigation graph declares this deep link.
 */
fun InvitationCodeFragment.navigateToRegister() {
    findNavController().navigate(Uri.parse("khabbir-app://action_register"))
}
