/*
 * A dialog that cannot be dismissed and shows the success layout. Its only exit is a button that
 * pops the back stack and switches HomeActivity to the story tab.
 */
package com.quarivel.khabbir.feature.invitation.presentation.request

import android.view.View
import android.widget.Button
import androidx.navigation.fragment.findNavController
import com.quarivel.khabbir.app.presentation.HomeActivity
import com.quarivel.khabbir.feature_invitation.R
import com.quarivel.khabbir.library.base.presentation.fragment.BaseDialogFragment
import timber.log.Timber

class RequestSuccessDialog : BaseDialogFragment() {
    /**
     * With cancellable set to false, the user can only leave through the go-to-home button.
     */
    override val cancellable: Boolean = false

    override fun childView(): View {
        return View.inflate(context, R.layout.success_dialog, null)
    }

    override fun initUI() {
        Timber.i("iniUi")
        // The view!! call throws if initUI runs before the fragment's view exists.
        view!!.findViewById<Button>(com.quarivel.khabbir.feature.feature_invitation.R.id.btn_go_to_home).setOnClickListener {
            navigateHome()
        }
    }

    /**
     * The cast throws ClassCastException unless the host activity is a HomeActivity.
     */
    fun navigateHome() {
        findNavController().popBackStack()
        (activity as HomeActivity).selectTab(com.quarivel.khabbir.R.id.story_fragment)
    }
}
