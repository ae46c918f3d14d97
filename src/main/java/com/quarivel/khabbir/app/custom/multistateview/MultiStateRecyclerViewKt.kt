@file:JvmName("MultiStateRecyclerViewKt")

package com.quarivel.khabbir.app.custom.multistateview

import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.quarivel.khabbir.R

fun MultiStateRecyclerView.enablePagination(loadPage: (Int) -> Unit, total: Int) {
    // Starts at 0, so the first request is page 1. Each call replaces the listener of the call
    // before, so a reload doesn't request the same page again.
    var page = 0
    val pageScrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            super.onScrollStateChanged(recyclerView, newState)
            // Pages hold 10 items; request the next one once a scroll comes to rest where the list
            // can't scroll further down, so one swipe asks for one page
            if (newState == RecyclerView.SCROLL_STATE_IDLE && total > (page + 1) * 10 && !recyclerView.canScrollVertically(1)) {
                page++
                loadPage(page)
            }
        }
    }
    contentView.clearOnScrollListeners()
    contentView.addOnScrollListener(pageScrollListener)
}

/**
 * The callback should call resetRefresh when done so the spinner stops.
 */
fun MultiStateRecyclerView.enableRefresh(refresh: () -> Unit) {
    findViewById<SwipeRefreshLayout>(R.id.swipe_refresh).apply {
        isEnabled = true
    }

    findViewById<SwipeRefreshLayout>(R.id.swipe_refresh)
        .setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                refresh()
            }
        })
}
