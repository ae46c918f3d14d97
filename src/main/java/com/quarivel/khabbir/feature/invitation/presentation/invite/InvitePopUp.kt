/*
 * A dialog that offers to invite friends. Its button navigates to the invite screen through a
 * deep-link URI resolved by the navigation graph. A tap on the root layout dismisses the dialog,
 * and that handler is the way the user closes it.
 */
package com.quarivel.khabbir.feature.invitation.presentation.invite

import android.net.Uri
import android.view.View
import android.widget.Button

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.navigation.fragment.findNavController

import com.quarivel.khabbir.app.extensions.setOnDebouncedClickListener
import com.quarivel.khabbir.feature.feature_invitation.R as FeatureR
import com.quarivel.khabbir.feature_invitation.R
import com.quarivel.khabbir.library.base.presentation.fragment.BaseDialogFragment

class InvitePopUp : BaseDialogFragment() {

    /**
     * Always false here, so the base dialog class is told the dialog cannot be cancelled; closing
     * is left to the root-view tap handler in initUI.
     */
    override val cancellable: Boolean
        get() = false

    override fun childView() = View.inflate(context, R.layout.invite_friends_popup, null)


    override fun  initUI() {
        requireView().findViewById<Button>(FeatureR.id.btn_invite_friend).setOnClickListener {
            findNavController().navigate(Uri.parse("khabbir-app://action_invite_friend"))
        }
        requireView().findViewById<ConstraintLayout>(FeatureR.id.root_view).setOnDebouncedClickListener {
            dismiss()
        }
    }

}
