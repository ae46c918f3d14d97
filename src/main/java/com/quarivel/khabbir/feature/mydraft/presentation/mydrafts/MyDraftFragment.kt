/*
 * Shows the user's draft stories in a multi-state list backed by MyDraftViewModel. initUI observes
 * the view model's state and asks for the first page at offset 0. Each emitted state goes through
 * onStateChange, which switches the loading indicator, shows errors or passes drafts to
 * initDrafts. The first result without update set builds the adapter and wires pagination,
 * pull-to-refresh and swipe-to-delete. Later results with update set only push data into that
 * adapter, while the broadcast receiver and pull-to-refresh reload from offset 0.
 */
package com.quarivel.khabbir.feature.mydraft.presentation.mydrafts

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.drawable.Drawable
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.toBitmap
import androidx.core.os.bundleOf
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.navigation.NavOptions
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.quarivel.khabbir.app.custom.multistateview.MultiStateRecyclerView
import com.quarivel.khabbir.app.custom.multistateview.enablePagination
import com.quarivel.khabbir.app.custom.multistateview.enableRefresh
import com.quarivel.khabbir.app.data.enum_.ErrorTypes
import com.quarivel.khabbir.app.data.model.StoryModel
import com.quarivel.khabbir.app.data.sharedpref.SecuredStorage
import com.quarivel.khabbir.app.extensions.hideLoading
import com.quarivel.khabbir.app.extensions.setOnDebouncedClickListener
import com.quarivel.khabbir.app.extensions.showError
import com.quarivel.khabbir.app.extensions.showLoading
import com.quarivel.khabbir.app.presentation.HomeActivity
import com.quarivel.khabbir.app.utils.AlertUtils
import com.quarivel.khabbir.app.utils.SwipeHelper
import com.quarivel.khabbir.feature.mydraft.R
import com.quarivel.khabbir.feature.mydrafts.presentation.mydrafts.DraftsAdapter
import com.quarivel.khabbir.library.base.extensions.observe
import com.quarivel.khabbir.library.base.presentation.fragment.BaseFragment
import org.kodein.di.generic.instance
import timber.log.Timber

class MyDraftFragment : BaseFragment() {
    companion object {
        /**
         * Action sent through LocalBroadcastManager to make this list reload from its first page.
         */
        const val ACTION_REFRESH_DRAFTS = "action_refresh_drafts"
    }

    /**
     * Set in initDrafts on the first result without update; updateData, item clicks and swipe
     * deletes all assume it exists by then.
     */
    lateinit var draftsAdapter: DraftsAdapter
    lateinit var lm: LinearLayoutManager


    /**
     * Created once by enableSwipeControls; the null check stops repeated full loads from attaching
     * another helper to the same list.
     */
    var swipeHelper: SwipeHelper? = null


    val securedStorage: SecuredStorage by instance<SecuredStorage>()

    internal val viewModel: MyDraftViewModel by instance<MyDraftViewModel>()

    /**
     * Reloads from offset 0, so the list restarts at its first page instead of appending.
     */
    private val onRefreshReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            viewModel.loadDrafts(0)
        }
    }

    override fun childView(): View {
        return View.inflate(context, R.layout.fragment_mydraft, null)
    }

    override fun toolBarView(): View {
        return View.inflate(context, R.layout.toolbar_mydrafts, null)
    }

    override fun background(): Drawable? {
        return ContextCompat.getDrawable(context!!, com.quarivel.khabbir.R.drawable.bg_story_fragment)
    }

    override fun onResume() {
        super.onResume()
        // Registered in onResume and removed in onPause, so broadcasts sent while the fragment is
        // paused are not received.
        val filter = IntentFilter(ACTION_REFRESH_DRAFTS)
        context?.let { LocalBroadcastManager.getInstance(it).registerReceiver(onRefreshReceiver, filter) }
    }

    override fun onPause() {
        super.onPause()
        context?.let { LocalBroadcastManager.getInstance(it).unregisterReceiver(onRefreshReceiver) }
    }

    override fun initUI() {

        lm = LinearLayoutManager(context)
        initToolBar()
        observe(this, viewModel.stateLiveData, ::onStateChange)
        // Offset 0 requests the first page; its result reaches initDrafts through onStateChange.
        viewModel.loadDrafts(0)
    }


    fun initToolBar() {
        // Opens the search dialog restricted to drafts via status DRAFT; popUpTo with inclusive
        // false clears screens above the draft screen but keeps the draft screen on the back
        // stack.
        requireView().findViewById<AppCompatImageView>(R.id.action0).setOnDebouncedClickListener {
            this@MyDraftFragment.findNavController()
                .navigate(
                    com.quarivel.khabbir.R.id.search_dialog,
                    bundleOf("status" to "DRAFT"),
                    NavOptions.Builder().setPopUpTo(com.quarivel.khabbir.R.id.draft_fragment, false).build()
                )
        }
    }

    /**
     * update false means a fresh first page, so a new adapter replaces the old one and the list
     * controls are wired again; update true hands the page to updateData of the existing adapter.
     * An empty list shows the EMPTY state with the drafts label whatever update is.
     */
    fun initDrafts(drafts: ArrayList<StoryModel>, update: Boolean, total: Int?) {
        if (drafts.size > 0) {
            requireView().findViewById<MultiStateRecyclerView>(R.id.multi_state_view_drafts).viewState = MultiStateRecyclerView.ViewState.CONTENT
            if (!update) {
                draftsAdapter = DraftsAdapter(
                    drafts, securedStorage.appSecuredStorage.expiredStoryDays()
                )
                draftsAdapter.setOnDebouncedClickListener {
                    Timber.i("Draft" + it)
                    navigateToDetails(it)
                }
                requireView().findViewById<MultiStateRecyclerView>(R.id.multi_state_view_drafts).contentView.apply {
                    layoutManager = lm
                    setHasFixedSize(true)
                    adapter = draftsAdapter
                }
                // total must be non-null on a result without update or the !! throws; the callback
                // receives the offset to load next.
                requireView().findViewById<MultiStateRecyclerView>(R.id.multi_state_view_drafts).enablePagination({
                    viewModel.loadDrafts(it)
                }, total!!)
                requireView().findViewById<MultiStateRecyclerView>(R.id.multi_state_view_drafts).enableRefresh({
                    viewModel.loadDrafts(
                        0
                    )
                })
                   // Adds a swipe helper only the first time; see swipeHelper.
                   enableSwipeControls()
            } else {
                draftsAdapter.updateData(drafts)
            }
        } else {
            requireView().findViewById<MultiStateRecyclerView>(R.id.multi_state_view_drafts).viewState = MultiStateRecyclerView.ViewState.EMPTY
            requireView().findViewById<MultiStateRecyclerView>(R.id.multi_state_view_drafts).setText(getString(com.quarivel.khabbir.R.string.drafts_lbl_empty))
        }
    }

    private fun onStateChange(state: MyDraftViewModel.ViewState) {
        // Stops any running pull-to-refresh indicator on every state, loading included.
        requireView().findViewById<MultiStateRecyclerView>(R.id.multi_state_view_drafts).resetRefresh()
        if (state.isLoading) {
            showLoading()
        } else {
            hideLoading()
            // When isSuccess is false, error must be non-null or the !! below throws; only
            // COMMON_ERROR is shown to the user, and other error types are ignored here.
            if (state.isSuccess) {
                // After a delete the adapter already lacks the row; the last page is not added again.
                if (!state.isDelete) initDrafts(state.drafts, state.update, state.total)
            } else if (state.error!!.errorType == ErrorTypes.COMMON_ERROR) {
                showError(state.error)
            }
        }
    }

    /**
     * Back press minimizes the app instead of leaving this screen.
     */
    override fun onBackPressed() {
        (activity as HomeActivity).minimizeApp()
    }



    override fun reloadAllTheTime(): Boolean {
        return true
    }


    private fun enableSwipeControls() {

        if (swipeHelper == null) {
            swipeHelper = object : SwipeHelper(this@MyDraftFragment.context, requireView().findViewById<MultiStateRecyclerView>(R.id.multi_state_view_drafts).contentView){
                override fun instantiateUnderlayButton(viewHolder: RecyclerView.ViewHolder, underlayButtons: MutableList<UnderlayButton>) {
                    val deleteDrawable = ContextCompat.getDrawable(this@MyDraftFragment.requireContext(), R.drawable.ic_delete)
                    // Each row gets a single delete button; the action runs only after the user
                    // confirms in the dialog.
                    underlayButtons.add(UnderlayButton(deleteDrawable?.toBitmap(), ContextCompat.getColor(this@MyDraftFragment.requireContext(), com.quarivel.khabbir.R.color.swipe_delete_bg_color), UnderlayButtonClickListener { pos ->
                        AlertUtils.showConfirmDelete(this@MyDraftFragment.requireContext()) {
                            // removeItemAt returns the removed StoryModel, so the row leaves the
                            // adapter before deleteStory is called with its id.
                            viewModel.deleteStory(draftsAdapter.removeItemAt(pos).id)
                        }
                    }))
                }

            }
        }
    }

}
