/*
 * Turns a device session into a short status label. The current session gets the active label; any
 * other session gets an hours-ago or days-ago plural string, built from the time since the session
 * was created.
 */
@file:JvmName("SessionAdapterKt")

package com.quarivel.khabbir.feature.profile.presentation.devices.adapters

import android.content.res.Resources

import com.quarivel.khabbir.R
import com.quarivel.khabbir.feature.profile.data.model.DeviceSessionDAM
import com.quarivel.khabbir.library.base.utils.OtherUtils

import java.util.concurrent.TimeUnit

fun loggedInTimeFormatted(item: DeviceSessionDAM, resources: Resources): String {
    return if (item.isCurrent) {
        resources.getString(R.string.sessions_lbl_active)
    } else {
        val duration =
            OtherUtils.formattedSessionDifference(item.createdAt)
        val days = TimeUnit.MILLISECONDS.toDays(duration)
        var timeAgo = ""
        // The plural quantity is never below one
        if (days == 0L) {
            // Under one full day, hours are shown instead. For example, a duration of 18,000,000
            // ms gives 0 days and 5 hours, while 108,000,000 ms gives 1 day and so takes the days
            // branch.
            val hours = TimeUnit.MILLISECONDS.toHours(duration)
            timeAgo = resources.getQuantityString(
                R.plurals.session_lbl_activity_hours_ago_android,
                (if (hours != 0L) hours else 1L).toInt(),
                hours.toInt()
            )
        } else {
            timeAgo = resources.getQuantityString(
                R.plurals.session_lbl_activity_days_ago_android,
                (if (days != 0L) days else 1L).toInt(),
                days.toInt()
            )
        }
        timeAgo
    }
}
