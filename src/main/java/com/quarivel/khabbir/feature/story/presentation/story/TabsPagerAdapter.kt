/*
 * Builds a pager of four StoriesFragment pages, one per story status, all created up front in init
 * and returned by position. Each tab's title is read from the caller's titles array at the same
 * index.
 */
package com.quarivel.khabbir.feature.story.presentation.story

import android.text.SpannableString
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.quarivel.khabbir.app.data.enum_.StatusTypes

class TabsPagerAdapter(fragmentManager: FragmentManager, behavior: Int, private val titles: Array<String>) :
    FragmentPagerAdapter(fragmentManager, behavior) {

    private val fragments: MutableList<Fragment> = mutableListOf()

    /**
     * Insertion order sets the status of each tab: index i gets getStatusType(i), giving
     * INPROGRES, APPROVED, PUBLISHED and ARCHIVED for tabs 0 to 3.
     */
    init {
        fragments.add(
            StoriesFragment.newInstance(getStatusType(0))
        )
        fragments.add(
            StoriesFragment.newInstance(getStatusType(1))
        )
        fragments.add(
            StoriesFragment.newInstance(getStatusType(2))
        )
        fragments.add(
            StoriesFragment.newInstance(getStatusType(3))
        )
    }


    override fun getItem(position: Int): Fragment {
        return fragments[position]
    }

    override fun getCount(): Int {
        return fragments.size
    }

    override fun getPageTitle(position: Int): CharSequence? {
        // titles needs at least getCount() entries, or indexing throws for the later tabs.
        return SpannableString(titles[position])
    }
}

/**
 * Any position outside 0 to 3, for example 4 or -1, falls through to NOTSUBMITTED.
 */
fun TabsPagerAdapter.getStatusType(position: Int) = when (position) {
    0 -> StatusTypes.INPROGRES
    1 -> StatusTypes.APPROVED
    2 -> StatusTypes.PUBLISHED
    3 -> StatusTypes.ARCHIVED
    else -> StatusTypes.NOTSUBMITTED
}

/**
 * String form of the same position mapping, with the same fallback for other positions.
 */
fun TabsPagerAdapter.getStatus(position: Int) = when (position) {
    0 -> "IN_PROGRESS"
    1 -> "APPROVED"
    2 -> "PUBLISHED"
    3 -> "ARCHIVED"
    else -> "NOTSUBMITTED"
}
