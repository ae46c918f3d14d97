/*
 * Runs the wrapped action for a call only when more than 600 ms have passed since the previous
 * call.
 */
package com.quarivel.khabbir.app.extensions

import android.os.SystemClock

class ActionDebouncer(private val action: () -> Unit) {
    companion object {
        const val DEBOUNCE_INTERVAL_MILLISECONDS = 600L
    }

    private var lastActionTime = 0L

    fun notifyAction() {
        val currentTime = SystemClock.elapsedRealtime()
        val shouldExecute = currentTime - lastActionTime > DEBOUNCE_INTERVAL_MILLISECONDS
        // This is updated even when the call is suppressed, so taps spaced under 600 ms apart keep
        // pushing back the next run.
        lastActionTime = currentTime
        if (shouldExecute) action.invoke()
    }
}
