/*
 * Confirmation dialog for a payment withdrawal. It shows the requested amount from its arguments
 * and calls ProfileViewModel.withdraw when OK is tapped. It then reacts to that view model's
 * state: a spinner while loading, a local "action_profile_updated" broadcast and dismissal on
 * success, or an error otherwise. Tapping the root view or Cancel closes it.
 */
package com.quarivel.khabbir.feature.profile.presentation.settings

import android.content.Intent
import android.view.View
import android.widget.Button
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.quarivel.khabbir.app.extensions.setOnDebouncedClickListener
import com.quarivel.khabbir.app.extensions.showError
import com.quarivel.khabbir.feature.profile.R
import com.quarivel.khabbir.feature.profile.presentation.profile.ProfileViewModel
import com.quarivel.khabbir.library.base.extensions.observe
import com.quarivel.khabbir.library.base.presentation.fragment.BaseDialogFragment
import org.kodein.di.generic.instance

class RequestPaymentDialog : BaseDialogFragment() {

    private val viewModel: ProfileViewModel by instance()

    override fun childView(): View {
        return View.inflate(context, R.layout.request_payment_dialog, null)
    }

    override fun initUI() {
        // The spinner starts hidden and only the observed state turns it on.
        requireView().findViewById<View>(R.id.loading_view).visibility = View.GONE
        // getInt defaults to 0, so a missing key shows "$0". Null arguments give "$null".
        requireView().findViewById<AppCompatTextView>(R.id.request_tv_fees_amount).text =
            "$" + arguments?.getInt("paymentRequestAmount", 0)
        requireView().findViewById<Button>(R.id.btn_ok).setOnDebouncedClickListener {
            viewModel.withdraw()
        }
        requireView().findViewById<ConstraintLayout>(R.id.root_view)
            .setOnDebouncedClickListener {
                dismiss()
            }
        requireView().findViewById<Button>(R.id.btn_cancel)
            .setOnDebouncedClickListener {
                dismiss()
            }
        // Every state emitted by the view model goes through onStateChange while this dialog's
        // lifecycle allows it.
        observe(this, viewModel.stateLiveData, ::onStateChange)
    }

    private fun onStateChange(state: ProfileViewModel.ViewState) {
        if (state.isLoading) {
            requireView().findViewById<View>(R.id.loading_view).visibility = View.VISIBLE
        } else {
            requireView().findViewById<View>(R.id.loading_view).visibility = View.GONE
            if (state.isSuccess) {
                // The broadcast is sent before dismiss, while the dialog is still attached to its
                // activity.
                sendBroadCast()
                dismiss()
            } else {
                // On failure the dialog stays open, so the user can press OK again.
                showError(state.error)
            }
        }
    }

    private fun sendBroadCast() {
        val intent = Intent().apply {
            action = "action_profile_updated"
        }
        // Without an attached activity, no broadcast is sent.
        activity?.let {
            LocalBroadcastManager.getInstance(it).sendBroadcast(intent)
        }
    }

}
