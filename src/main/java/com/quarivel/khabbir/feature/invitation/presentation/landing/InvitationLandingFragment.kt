/*
 * Serves as the entry screen of the invitation flow, offering three debounced buttons that
 * navigate to the code entry, code request and login destinations through the generated directions
 * class. Back handling reads the "flow" argument, which InvitationLandingFragmentArgs writes under
 * the same key, to choose between finishing the host activity and popping the navigation stack.
 */
package com.quarivel.khabbir.feature.invitation.presentation.landing

import android.graphics.drawable.Drawable
import android.view.View
import android.widget.Button

import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.navigation.fragment.findNavController

import com.quarivel.khabbir.app.extensions.setOnDebouncedClickListener
import com.quarivel.khabbir.feature.feature_invitation.R
import com.quarivel.khabbir.library.base.presentation.fragment.BaseFragment
import com.quarivel.khabbir.library.base.utils.Constants

class InvitationLandingFragment : BaseFragment() {

    override fun childView(): View =
        View.inflate(context, com.quarivel.khabbir.feature_invitation.R.layout.invitation_landing_fragment, null)

    override fun background(): Drawable? =
        ContextCompat.getDrawable(context!!, com.quarivel.khabbir.R.drawable.login_bg_app)

    /**
     * Initializes the UI components and listeners
     */
    override fun initUI() {
        // initUI uses view!!, so it must run after the fragment view exists; each button navigates
        // through an action id that carries no arguments.
        view!!.findViewById<Button>(R.id.btn_already_have_a_code)
            .setOnDebouncedClickListener {
                findNavController().navigate(
                    InvitationLandingFragmentDirections.actionLandingToCode()
                )
            }

        view!!.findViewById<Button>(R.id.btn_send_me_a_code)
            .setOnDebouncedClickListener {
                findNavController().navigate(
                    InvitationLandingFragmentDirections.actionLandingToRequest()
                )
            }

        view!!.findViewById<AppCompatTextView>(R.id.link_login)
            .setOnDebouncedClickListener {
                findNavController().navigate(
                    InvitationLandingFragmentDirections.actionLogin()
                )
            }
    }

    override fun onBackPressed() {
        // The raw bundle value is compared, so a missing arguments bundle or a missing key yields
        // null and falls through to popping the back stack.
        val flow = arguments?.get("flow")
        // Flow 1 closes the whole activity instead of going back
        if (flow == Constants.FLOW_LAUNCH) {
            activity?.finish()
        } else {
            findNavController().popBackStack()
        }
    }
}
