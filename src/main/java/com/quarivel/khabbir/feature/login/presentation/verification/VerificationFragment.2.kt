package com.quarivel.khabbir.feature.login.presentation.verification

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.quarivel.khabbir.feature_login.R
import com.quarivel.khabbir.library.base.utils.OtherUtils

/**
 * time is the remaining milliseconds. At zero or below, the resend controls replace the timer. A
 * missing "flow" argument throws.
 */
fun VerificationFragment.updateTimer(time: Long) {
    if (time > 0) {
        requireView().findViewById<TextView>(R.id.timer_view).text =
            OtherUtils.formatTime(time)
    } else {
        requireView().findViewById<LinearLayout>(R.id.resend_container).visibility = View.VISIBLE
        requireView().findViewById<TextView>(R.id.timer_view).visibility = View.GONE

        //reset desc
        updateDescription(arguments?.getInt("flow") ?: throw NullPointerException())
    }

}
