/*
 * Lets the user ask for an invitation by email: the Next button stays enabled only while the email
 * field holds a valid address, and a click passes the current text to the view model. Results come
 * back asynchronously through stateLiveData, which onStateChange turns into a loading indicator,
 * the success alert from showSuccess, or a snackbar. initUI wires the listeners before
 * subscribing, and every method reaches its widgets through view!!, so none may run before the
 * view is created.
 */
package com.quarivel.khabbir.feature.invitation.presentation.request

import android.graphics.drawable.Drawable
import android.view.View
import android.widget.Button

import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import androidx.navigation.fragment.findNavController

import com.quarivel.khabbir.app.custom.CustomTextInput
import com.quarivel.khabbir.app.extensions.hideLoading
import com.quarivel.khabbir.app.extensions.isValidEmail
import com.quarivel.khabbir.app.extensions.setOnDebouncedClickListener
import com.quarivel.khabbir.app.extensions.showLoading
import com.quarivel.khabbir.app.extensions.watchTextChange
import com.quarivel.khabbir.feature.feature_invitation.R
import com.quarivel.khabbir.library.base.extensions.observe
import com.quarivel.khabbir.library.base.presentation.fragment.BaseFragment
import com.quarivel.khabbir.library.base.presentation.fragment.showSnackBar

import org.kodein.di.generic.instance

class InvitationRequestFragment : BaseFragment() {

    /**
     * Resolved from the Kodein container on first access rather than at construction.
     */
    private val viewModel: InvitationRequestViewModel by instance()

    override fun childView(): View =
        View.inflate(context, com.quarivel.khabbir.feature_invitation.R.layout.invitation_request_fragment, null)

    override fun background(): Drawable? =
        ContextCompat.getDrawable(context!!, com.quarivel.khabbir.R.drawable.login_bg_app)

    /**
     * Initializes the UI components and listeners
     */
    override fun initUI() {
        view!!.findViewById<AppCompatImageView>(R.id.btn_back)
            .setOnDebouncedClickListener { onBackPressed() }

        view!!.findViewById<Button>(R.id.btn_next)
            .setOnDebouncedClickListener {
                val email = view!!.findViewById<CustomTextInput>(R.id.et_email).text
                // No result is returned here; the outcome arrives as a new ViewState on
                // stateLiveData.
                viewModel.requestInvitation(email)
            }

        setupInputObservers()

        observe(viewModel.stateLiveData) {
            onStateChange(it)
        }
    }

    /**
     * Sets up observers for the input fields
     */
    private fun setupInputObservers() {

        view!!.findViewById<CustomTextInput>(R.id.et_email).watchTextChange {
            validateSubmitButton()
        }
    }

    /**
     * For example, a state with isLoading false and isSuccess true hides the loader and calls
     * showSuccess; any other non-loading state is shown as an error message.
     */
    private fun onStateChange(state: InvitationRequestViewModel.ViewState) {
        if (state.isLoading) {
            showLoading()
        } else {
            hideLoading()
            if (state.isSuccess) {
                showSuccess()
            } else {
                showSnackBar(state.error?.message!!)
            }
        }
    }

    override fun onBackPressed() {
        findNavController().popBackStack()
    }

    /**
     * Validates the submit button state
     */
    fun validateSubmitButton() {
        view!!.findViewById<Button>(R.id.btn_next).isEnabled =
            view!!.findViewById<CustomTextInput>(R.id.et_email).isValidEmail()
    }
}
