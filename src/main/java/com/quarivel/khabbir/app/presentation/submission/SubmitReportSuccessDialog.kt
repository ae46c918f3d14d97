/*
 * A dialog that cannot be cancelled and is shown after a report is submitted. When its UI is set
 * up, it wires the home button and sends a local broadcast asking for stories to be refreshed. The
 * home button pops the top two back stack entries and then switches HomeActivity to the story tab.
 */
package com.quarivel.khabbir.app.presentation.submission

import android.content.Intent
import android.view.View
import android.widget.Button
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.navigation.fragment.findNavController
import com.quarivel.khabbir.R
import com.quarivel.khabbir.app.presentation.HomeActivity
import com.quarivel.khabbir.library.base.presentation.fragment.BaseDialogFragment
import timber.log.Timber

class SubmitReportSuccessDialog : BaseDialogFragment() {

    override val cancellable: Boolean
        get() = false

    override fun childView(): View = View.inflate(context, R.layout.submit_report_success, null)

    override fun initUI() {
        Timber.i("iniUi")

        requireView().findViewById<Button>(R.id.btn_go_to_home)
            .setOnClickListener { navigateHome() }

        sendBroadCast()
    }

    fun navigateHome() {
        // Pops twice, so the two topmost back stack entries are removed before the tab changes.
        findNavController().popBackStack()
        findNavController().popBackStack()
        (activity as HomeActivity).selectTab(R.id.story_fragment)

    }

    private fun sendBroadCast() {
        val intent = Intent()
        intent.action = "action_refresh_stories"
        // If the dialog has no activity, nothing is sent. Only receivers registered with
        // LocalBroadcastManager for this action string get the intent.
        activity?.let {
            LocalBroadcastManager.getInstance(it)
                .sendBroadcast(intent)
        }

    }

}
