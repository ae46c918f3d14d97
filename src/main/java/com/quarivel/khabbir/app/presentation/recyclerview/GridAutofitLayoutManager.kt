package com.quarivel.khabbir.app.presentation.recyclerview

import android.content.Context
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * A grid with as many columns of columnWidth pixels as its width holds, at least one.
 */
class GridAutofitLayoutManager(context: Context, private val columnWidth: Int) : GridLayoutManager(context, 1) {

    override fun onLayoutChildren(recycler: RecyclerView.Recycler?, state: RecyclerView.State?) {
        val space = width - paddingLeft - paddingRight
        if (space > 0 && columnWidth > 0) spanCount = maxOf(1, space / columnWidth)
        super.onLayoutChildren(recycler, state)
    }
}
