package com.quarivel.khabbir.feature.story.presentation.story

import com.quarivel.khabbir.R
import com.google.android.material.tabs.TabLayout
import com.google.android.material.textview.MaterialTextView

fun StoryFragment.updateTabSelected(tab: TabLayout.Tab) {
    // Assumes the tab's text is its second child view; the cast throws if that child is not a
    // MaterialTextView.
    val tabAt = tab.view.getChildAt(1) as MaterialTextView
    // Throws if the fragment is not attached to a context.
    tabAt.setTextAppearance(context!!, R.style.TabTextAppearanceSelected)
}
fun StoryFragment.updateTabUnSelected(tab: TabLayout.Tab) {
    val tabAt = tab.view.getChildAt(1) as MaterialTextView
    tabAt.setTextAppearance(context!!, R.style.TabTextAppearanceUnselected)
}

fun StoryFragment.tabListener() = object: TabLayout.OnTabSelectedListener {
    // Reselecting reapplies the selected style so the tab keeps it.
    override fun onTabReselected(tab: TabLayout.Tab) {
        updateTabSelected(tab)
    }

    override fun onTabUnselected(tab: TabLayout.Tab) {
        updateTabUnSelected(tab)
    }

    override fun onTabSelected(tab: TabLayout.Tab) {
        updateTabSelected(tab)
    }
}
