/*
 * Remembers where a touch went down and judges the gesture only when it lifts. Subclasses override
 * the two hooks, which do nothing by default.
 */
package com.quarivel.khabbir.library.base.utils

import android.annotation.SuppressLint
import android.view.MotionEvent
import android.view.View
import kotlin.math.abs

/**
 * Calls onSwipeLeft or onSwipeRight when a touch moves sideways further than it moves up or down.
 */
open class CustomSwipeListener : View.OnTouchListener {

    private var downX = 0f
    private var downY = 0f

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouch(view: View, event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                downX = event.x
                downY = event.y
            }
            MotionEvent.ACTION_UP -> {
                val dx = event.x - downX
                // Distances are in pixels relative to the view. Example: down at (300, 50), up at
                // (150, 80) gives dx -150, past 100 and wider than 30, so onSwipeLeft runs.
                if (abs(dx) > SWIPE_DISTANCE && abs(dx) > abs(event.y - downY)) {
                    if (dx < 0) onSwipeLeft() else onSwipeRight()
                    return true
                }
            }
        }
        // Events not consumed here go on to the view's own onTouchEvent.
        return false
    }

    open fun onSwipeLeft() {}

    open fun onSwipeRight() {}

    companion object {
        private const val SWIPE_DISTANCE = 100
    }
}
