/*
 * Shows the current user's invitation code and lets them share or copy an invite message. initUI
 * asks the view model to load the user, wires the back, share and copy buttons, and subscribes
 * onStateChange to the view model's state. Each state either shows the loader, renders the code
 * through updateUi, or puts the error message in a snackbar. The share and copy actions are
 * extension functions that read the message from the same view model, so their text depends on the
 * user having loaded.
 */
package com.quarivel.khabbir.feature.invitation.presentation.invite

import android.graphics.drawable.Drawable
import android.text.Spannable
import android.text.SpannableString
import android.text.Spanned.SPAN_INCLUSIVE_INCLUSIVE
import android.view.View
import android.widget.Button
import android.widget.Toast

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.navigation.fragment.findNavController

import com.quarivel.khabbir.R as AppR
import com.quarivel.khabbir.app.data.model.UserCurrentInfoDAM
import com.quarivel.khabbir.app.extensions.hideLoading
import com.quarivel.khabbir.app.extensions.setOnDebouncedClickListener
import com.quarivel.khabbir.app.extensions.showLoading
import com.quarivel.khabbir.feature.feature_invitation.R as FeatureR
import com.quarivel.khabbir.feature_invitation.R
import com.quarivel.khabbir.library.base.extensions.observe
import com.quarivel.khabbir.library.base.presentation.fragment.BaseFragment
import com.quarivel.khabbir.library.base.presentation.fragment.showSnackBar
import com.quarivel.khabbir.library.base.utils.BackgroundSpan
import com.quarivel.khabbir.library.base.utils.Constants

import org.kodein.di.generic.instance

class InviteFragment : BaseFragment() {

    override fun childView() = View.inflate(context, R.layout.invite_fragment, null)

    override fun toolBarView() = View.inflate(context, R.layout.toolbar_invite_fragment, null)

    override fun background(): Drawable? = ContextCompat.getDrawable(context!!, AppR.drawable.bg_app)

    /**
     * Resolved from the Kodein container through a delegate. It is internal so the share and copy
     * extension functions can reach it.
     */
    internal val viewModel by instance<InviteViewModel>()

    override fun initUI() {
        // The load is requested before the observer is attached; ViewState already starts with
        // isLoading true, so the screen begins in the loading state.
        viewModel.getInvitationCode()
        requireView().findViewById<AppCompatImageView>(FeatureR.id.btn_back).setOnDebouncedClickListener {
            onBackPressed()
        }
        requireView().findViewById<Button>(FeatureR.id.btn_share_code).setOnDebouncedClickListener {
            shareInvitation()
        }
        requireView().findViewById<Button>(FeatureR.id.btn_copy_code).setOnDebouncedClickListener {
            copyToClipBoard()
            // The toast is built and shown only while the fragment has an activity; with none, the
            // safe call skips show.
            activity?.let {
                Toast.makeText(it, "Copied", Toast.LENGTH_SHORT)
            }?.show()
        }

        observe(viewModel.stateLiveData, ::onStateChange)
    }

    /**
     * Loading takes priority. Once loading ends, isSuccess decides between rendering the user and
     * reporting the error.
     */
    private fun onStateChange(state: InviteViewModel.ViewState) {
        if (state.isLoading) showLoading() else {
            hideLoading()

            if (state.isSuccess) {

                updateUi(state.currentUser)

            } else {
                showSnackBar(state.error?.message!!)

            }
        }
    }

    /**
     * Does nothing if the user or its invitation code is null. For example, the code AB becomes "
     * A   B " (7 chars), and spans at 0 and 4 box " A " and " B ", leaving index 3 as the gap. An
     * empty code gives empty text and no spans.
     */
    private fun updateUi(currentUser: UserCurrentInfoDAM?) {
        currentUser?.let {
            it.invitationCode?.let { code ->
                // Space the characters out so each one sits in its own 3-char highlighted box
                val sb = StringBuilder("")
                val symbols = code.toCharArray()
                for (i in symbols.indices) {
                    if (i == 0) sb.append(" ")
                    sb.append("${symbols[i]} ")
                    if (i != symbols.lastIndex)
                        sb.append("  ")
                }
                val span: Spannable = SpannableString(sb.toString())
                // One background box per character, every 4 chars
                for (i in 0 until span.length - 1 step 4) {
                    span.setSpan(
                        BackgroundSpan(
                            ContextCompat.getColor(
                                requireContext(),
                                AppR.color.grey_inactive
                            ), ContextCompat.getColor(
                                requireContext(),
                                android.R.color.black
                            ), Constants.TEXT_BACKGROUD_SPAN_RADIUS
                        ), i, i + 3, SPAN_INCLUSIVE_INCLUSIVE
                    )
                }
                requireView().findViewById<AppCompatTextView>(FeatureR.id.tv_invitation_code).text = span
            }

        }
    }

    override fun onBackPressed() {
        findNavController().popBackStack()
    }

}
