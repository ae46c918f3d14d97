/*
 * Shows the stories for one StatusTypes value, taken from the fragment arguments. initUI reads
 * that status and observes the view model's state, and onResume loads page 0 and registers the
 * local-broadcast receivers that onPause removes. Each state change goes to onStateChange, which
 * shows loading or error or hands the story list to initStories. initStories builds the adapter,
 * pagination and pull-to-refresh on a first load, and passes later lists to the existing adapter.
 * The extension functions pick the empty-list text and open a story's details.
 */
package com.quarivel.khabbir.feature.story.presentation.story

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.View

import androidx.core.os.bundleOf
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.navigation.NavOptions
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager

import com.quarivel.khabbir.R
import com.quarivel.khabbir.app.custom.multistateview.MultiStateRecyclerView
import com.quarivel.khabbir.app.custom.multistateview.enablePagination
import com.quarivel.khabbir.app.custom.multistateview.enableRefresh
import com.quarivel.khabbir.app.data.enum_.ErrorTypes
import com.quarivel.khabbir.app.data.enum_.StatusTypes
import com.quarivel.khabbir.app.data.model.StoryModel
import com.quarivel.khabbir.app.data.sharedpref.SecuredStorage
import com.quarivel.khabbir.app.extensions.hideLoading
import com.quarivel.khabbir.app.extensions.showError
import com.quarivel.khabbir.app.extensions.showLoading
import com.quarivel.khabbir.app.presentation.HomeActivity
import com.quarivel.khabbir.library.base.extensions.observe
import com.quarivel.khabbir.library.base.presentation.fragment.BaseFragment
import com.quarivel.khabbir.library.base.presentation.fragment.shareToSocial

import org.kodein.di.generic.instance

import com.quarivel.khabbir.feature_story.R as StoryR

class StoriesFragment : BaseFragment() {

    private val viewModel by instance<StoriesViewModel>()
    private val securedStorage by instance<SecuredStorage>()
    internal lateinit var status: StatusTypes
    lateinit var storiesAdapter: StoriesAdapter
    lateinit var lm: LinearLayoutManager

    companion object {
        /**
         * The status is stored under the "status" key that initUI reads back, so the fragment has
         * to be built here or initUI's cast of the missing argument fails.
         */
        fun newInstance(status: StatusTypes): StoriesFragment {
            val args = Bundle()
            args.putSerializable("status", status)
            val fragment = StoriesFragment()
            fragment.arguments = args
            return fragment
        }
    }

    // Reloads the first page when a new message notification arrives
    private val onRefreshReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val type: String? = intent.getStringExtra("type")
            // Only the "newMessage" type triggers a reload; a missing or other type is ignored.
            if (type != null) {
                when (type) {
                    "newMessage" -> viewModel.loadStories(status, 0)
                }
            }
        }
    }

    // Reloads the first page when a sent story changes the lists
    private val onStoriesRefreshReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) = viewModel.loadStories(status, 0)
    }

    override fun childView(): View =
        View.inflate(
            context,
            StoryR.layout.sub_stories_fragment,
            null
        )

    override fun initUI() {
        // status is lateinit, so any use of it before this line throws.
        status = arguments?.getSerializable("status") as StatusTypes
        lm = LinearLayoutManager(context)
        observe(this, viewModel.stateLiveData, ::onStateChange)
    }

    override fun onResume() {
        super.onResume()
        // Every resume reloads from page 0, so the list is fetched again each time the screen
        // returns.
        viewModel.loadStories(status, 0)
        context?.let { LocalBroadcastManager.getInstance(it).registerReceiver(onStoriesRefreshReceiver, IntentFilter("action_refresh_stories")) }
        // Only the in-progress list listens for notification refreshes; onPause checks the same
        // condition so that each registration is matched by an unregistration.
        if (status == StatusTypes.INPROGRES) {
            val filter = IntentFilter("action_notificaltion_refresh")
            context?.let { LocalBroadcastManager.getInstance(it).registerReceiver(onRefreshReceiver, filter) }
        }
    }

    override fun onPause() {
        super.onPause()
        context?.let { LocalBroadcastManager.getInstance(it).unregisterReceiver(onStoriesRefreshReceiver) }
        if (status == StatusTypes.INPROGRES) {
            context?.let { LocalBroadcastManager.getInstance(it).unregisterReceiver(onRefreshReceiver) }
        }

    }

    /**
     * With update false a new adapter and new listeners are built around the list; with update
     * true the list goes to the existing adapter. storiesAdapter is lateinit, so an update with a
     * non-empty list before any first load throws. An empty list shows the empty state whatever
     * update is.
     */
    fun initStories(stories: ArrayList<StoryModel>, update: Boolean, total: Int?) {
        if (stories.size > 0) {
            view!!.findViewById<MultiStateRecyclerView>(StoryR.id.multi_state_view).viewState = MultiStateRecyclerView.ViewState.CONTENT
            if (!update) {
                storiesAdapter = StoriesAdapter(
                    stories,
                    { shareToSocial(it) },
                    { navigateToDetails(it) },
                    securedStorage.appSecuredStorage.expiredStoryDays()
                )
                view!!.findViewById<MultiStateRecyclerView>(StoryR.id.multi_state_view).contentView.apply {
                    // lm is created once in initUI and reused for every first load.
                    layoutManager = lm
                    setHasFixedSize(true)
                    adapter = storiesAdapter
                }
                // total must be non-null on a first load, or this throws. The listener of an
                // earlier first load goes, so each page is asked for once.
                view!!.findViewById<MultiStateRecyclerView>(StoryR.id.multi_state_view).enablePagination({ page ->
                    viewModel.loadStories(status, page)
                }, total!!)
                // Pull-to-refresh goes back to page 0, the same request as a resume or broadcast.
                view!!.findViewById<MultiStateRecyclerView>(StoryR.id.multi_state_view).enableRefresh({
                    viewModel.loadStories(status, 0)
                })
            } else {
                // The adapter keeps its listeners and expiry setting from the first load; only its
                // data changes here.
                storiesAdapter.updateData(stories)
            }
        } else {
            view!!.findViewById<MultiStateRecyclerView>(StoryR.id.multi_state_view).viewState = MultiStateRecyclerView.ViewState.EMPTY
            // The empty text depends on status, through getEmptyMessage below.
            view!!.findViewById<MultiStateRecyclerView>(StoryR.id.multi_state_view).setText(getEmptyMessage())
        }
    }

    private fun onStateChange(state: StoriesViewModel.ViewState) {
        // This runs for every state, loading included, before the state is looked at.
        view!!.findViewById<MultiStateRecyclerView>(StoryR.id.multi_state_view).resetRefresh()
        if (state.isLoading) {
            showLoading()
        } else {
            hideLoading()
            if (state.isError) {
                // Every error switches to the error view, but only COMMON_ERROR also shows a
                // message; error must be non-null whenever isError is true.
                view!!.findViewById<MultiStateRecyclerView>(StoryR.id.multi_state_view).viewState = MultiStateRecyclerView.ViewState.ERROR
                if (state.error!!.errorType == ErrorTypes.COMMON_ERROR) {
                    showError(state.error)
                }
            } else {
                // The list comes from the view model's separate stories LiveData, so it has to be
                // set before a state that is neither loading nor an error arrives, or this throws.
                initStories(
                    viewModel.stories.value!!,
                    state.update,
                    state.total
                )
            }
        }
    }

    override fun onBackPressed() {
        (activity as HomeActivity).minimizeApp()
    }
}

fun StoriesFragment.getEmptyMessage(): String {
    // Each of the four listed statuses maps to its own string; any other status gets an empty
    // string.
    return when (status) {
        StatusTypes.PUBLISHED -> {
            resources.getString(R.string.submitted_stories_lbl_empty_published)
        }
        StatusTypes.INPROGRES -> {
            resources.getString(R.string.submitted_stories_lbl_empty_in_progress)
        }
        StatusTypes.APPROVED -> {
            resources.getString(R.string.submitted_stories_lbl_empty_approved)
        }
        StatusTypes.ARCHIVED -> {
            resources.getString(R.string.submitted_stories_lbl_empty_archived)
        }
        else -> {
            ""
        }
    }
}

fun StoriesFragment.navigateToDetails(story: StoryModel) {
    // popUpTo with inclusive false removes the destinations above story_fragment but keeps
    // story_fragment itself, so the submission screen opens directly on top of it.
    val opt: NavOptions = NavOptions.Builder().setPopUpTo(R.id.story_fragment, false).build()
    // The details screen receives the story's id under the "storyid" key.
    findNavController()?.navigate(
        R.id.submission_fragment,
        bundleOf(
            "storyid" to story.id
        ), opt
    )
}
