package com.quarivel.khabbir.app.presentation.tabmanager

import java.io.Serializable
import java.util.ArrayList

/**
 * Back-stack of tab ids, serializable so it can be kept in saved state.
 */
class TabHistory : Serializable {
    companion object {
        const val serialVersionUID = 1L
    }

    private val stack: MutableList<Int> = ArrayList()

    private val isEmpty: Boolean
        get() = stack.size == 0

    fun getSize() = stack.size

    fun push(entry: Int) {
        stack.add(entry)
    }

    /**
     * Removes and returns the entry just below the top, leaving the top in place; returns -1 when
     * there is none.
     */
    fun popPrevious(): Int {
        return if (stack.size > 1) {
            val entry = stack[stack.size - 2]
            stack.removeAt(stack.size - 2)
            entry
        } else {
            -1
        }
    }

    fun clear() {
        stack.clear()
    }
}
