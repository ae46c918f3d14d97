/*
 * Shows stories in four status tabs of a ViewPager and reacts to view model state with a loading
 * indicator or an error message. initUI builds the toolbar, then the pager and tabs, then starts
 * observing state. The toolbar search button opens the search dialog with the status of the tab on
 * screen. The extension functions at the end restyle tab text as tabs are selected or unselected.
 */
package com.quarivel.khabbir.feature.story.presentation.story

import android.graphics.drawable.Drawable
import android.view.View

import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.navigation.NavOptions
import androidx.navigation.fragment.findNavController
import androidx.viewpager.widget.ViewPager

import com.quarivel.khabbir.app.data.enum_.ErrorTypes
import com.quarivel.khabbir.app.extensions.hideLoading
import com.quarivel.khabbir.app.extensions.showError
import com.quarivel.khabbir.app.extensions.showLoading
import com.quarivel.khabbir.app.presentation.HomeActivity
import com.quarivel.khabbir.feature_story.R
import com.quarivel.khabbir.library.base.extensions.observe
import com.quarivel.khabbir.library.base.presentation.fragment.BaseFragment
import com.google.android.material.tabs.TabLayout
import com.google.android.material.textview.MaterialTextView

import org.kodein.di.generic.instance

class StoryFragment : BaseFragment() {

    override fun reloadAllTheTime(): Boolean = true

    private val viewModel: StoryViewModel by instance()

    override fun childView(): View = View.inflate(context, R.layout.story_fragment, null)

    override fun toolBarView(): View = View.inflate(context, R.layout.toolbar_story, null)

    override fun background(): Drawable? = ContextCompat.getDrawable(context!!, com.quarivel.khabbir.R.drawable.bg_story_fragment)

    override fun initUI() {
        initToolBar()
        initViewPager()

        observe(viewModel.stateLiveData, ::onStateChange)
    }

    fun initToolBar() {
        // The status is read from the adapter at click time, so it follows the current tab.
        // popUpTo story_fragment with inclusive false keeps this fragment on the back stack under
        // the dialog.
        requireView().findViewById<AppCompatImageView>(R.id.action0).setOnClickListener {
            findNavController().navigate(
                    com.quarivel.khabbir.R.id.search_dialog,
                    bundleOf("status" to (requireView().findViewById<ViewPager>(R.id.view_pager).adapter as TabsPagerAdapter).getStatus(requireView().findViewById<ViewPager>(R.id.view_pager).currentItem)),
                    NavOptions.Builder().setPopUpTo(com.quarivel.khabbir.R.id.story_fragment, false).build()
            )
        }
    }

    private fun initViewPager() {
        // Tab order is the array order: in progress, approved, published, archived. Every slot is
        // overwritten, so the initial "a" is never shown.
        val adapter = TabsPagerAdapter(
                childFragmentManager,
                1,
                Array(4) { "a" }.apply {
                    this[0] = getString(com.quarivel.khabbir.R.string.story_status_IN_PROGRESS).capitalize()
                    this[1] = getString(com.quarivel.khabbir.R.string.story_status_APPROVED).capitalize()
                    this[2] = getString(com.quarivel.khabbir.R.string.story_status_PUBLISHED).capitalize()
                    this[3] = getString(com.quarivel.khabbir.R.string.story_status_ARCHIVED).capitalize()
                }
        )

        requireView().findViewById<ViewPager>(R.id.view_pager).adapter = adapter
        // setupWithViewPager creates the tabs from the adapter's page titles, so the adapter must
        // be set first.
        requireView().findViewById<TabLayout>(R.id.tabs).setupWithViewPager(requireView().findViewById<ViewPager>(R.id.view_pager))
        // The listener is added only afterwards, so the tab already selected gets no callback.
        // This direct call gives it the selected style. The !! throws if there is no tab at the
        // selected position.
        tabListener().onTabSelected(requireView().findViewById<TabLayout>(R.id.tabs).getTabAt(requireView().findViewById<TabLayout>(R.id.tabs).selectedTabPosition)!!)
        requireView().findViewById<TabLayout>(R.id.tabs).addOnTabSelectedListener(tabListener())
    }

    private fun logout() = (activity as HomeActivity).logout()

    /**
     * hideLoading runs before the error check. Only COMMON_ERROR errors show a message; other
     * error types show nothing here.
     */
    private fun onStateChange(state: StoryViewModel.ViewState) {
        if (state.isLoading) showLoading()
        else {
            hideLoading()
            if (state.isError) {
                if (state.error!!.errorType == ErrorTypes.COMMON_ERROR) showError(state.error)
            }
        }
    }

    /**
     * Back minimizes the app instead of leaving this screen.
     */
    override fun onBackPressed() = (activity as HomeActivity).minimizeApp()
}

fun StoryFragment.updateTabSelected(tab: TabLayout.Tab) {
    // Expects the tab view's child at index 1 to be a MaterialTextView; otherwise the cast throws.
    val tabText = tab.view.getChildAt(1) as MaterialTextView
    tabText.setTextAppearance(context!!, com.quarivel.khabbir.R.style.TabTextAppearanceSelected)
}
fun StoryFragment.updateTabUnSelected(tab: TabLayout.Tab) {
    val tabText = tab.view.getChildAt(1) as MaterialTextView
    tabText.setTextAppearance(context!!, com.quarivel.khabbir.R.style.TabTextAppearanceUnselected)
}

fun StoryFragment.tabListener() = object: TabLayout.OnTabSelectedListener {
    // Reselecting applies the selected style again, so the style is correct even if it was changed
    // elsewhere.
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
