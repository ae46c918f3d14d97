/*
 * Drives a home screen that shows a paged, refreshable list of stories and a notification area
 * above it. initUI wires the search button, subscribes to both view models and asks for page 0.
 * Each HomeViewModel state goes through onStateChange to onStories. onStories either builds the
 * adapter, resets and refills it on refresh, or pushes the latest list into it. Notifications
 * reload on every resume and on a local broadcast while resumed, and their state switches the
 * toolbar styling and builds the bottom sheet content. homeAdapter exists only after a first
 * successful, non-refresh load.
 */
package com.quarivel.khabbir.feature.home.presentation.home

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.navigation.NavOptions
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import com.quarivel.khabbir.app.custom.NotificationCount
import com.quarivel.khabbir.app.custom.multistateview.MultiStateRecyclerView
import com.quarivel.khabbir.app.custom.multistateview.enablePagination
import com.quarivel.khabbir.app.custom.multistateview.enableRefresh
import com.quarivel.khabbir.app.data.enum_.ErrorTypes
import com.quarivel.khabbir.app.data.model.StoryModel
import com.quarivel.khabbir.app.extensions.hideLoading
import com.quarivel.khabbir.app.extensions.showError
import com.quarivel.khabbir.app.extensions.showLoading
import com.quarivel.khabbir.app.presentation.HomeActivity
import com.quarivel.khabbir.feature.home.R
import com.quarivel.khabbir.feature.home.data.model.MessageDAM
import com.quarivel.khabbir.feature.home.data.model.UpdateDAM
import com.quarivel.khabbir.feature.home.domain.enums.NotificationType
import com.quarivel.khabbir.feature.home.domain.model.NotificationModel
import com.quarivel.khabbir.feature.home.presentation.home.notification.NotificationViewModel
import com.quarivel.khabbir.library.base.extensions.observe
import com.quarivel.khabbir.library.base.presentation.fragment.BaseFragment
import com.google.android.material.bottomsheet.BottomSheetDialog
import org.kodein.di.generic.instance

class HomeFragment : BaseFragment() {
    private val viewModel: HomeViewModel by instance()
    internal val notificationViewModel: NotificationViewModel by instance()
    var bottomSheetView: View? = null
    /**
     * Set in initUI and reused by every adapter that onStoriesInitial attaches.
     */
    lateinit var linearLayoutManager: LinearLayoutManager
    /**
     * Assigned only in onStoriesInitial. The refresh and update branches in onStories read it, so
     * reaching them before an initial load throws UninitializedPropertyAccessException.
     */
    lateinit var homeAdapter: HomeAdapter
    var notificationBottomSheet: BottomSheetDialog? = null
    /**
     * Reloads notifications when a local broadcast arrives. It is registered only between onResume
     * and onPause, so broadcasts sent while paused are missed until the reload in the next
     * onResume.
     */
    private val onNotificationRecieved = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            notificationViewModel.loadNotifications()
        }
    }

    override fun childView(): View = View.inflate(context, R.layout.home_fragment, null)
    override fun toolBarView(): View = View.inflate(context, R.layout.toolbar_home, null)
    /**
     * Throws if the fragment is not attached, since there is no context to resolve the drawable.
     */
    override fun background(): Drawable? =
        ContextCompat.getDrawable(context ?: throw NullPointerException(), com.quarivel.khabbir.R.drawable.bg_home_fragment)
    override fun reloadAllTheTime(): Boolean = true


    override fun initUI() {
        linearLayoutManager = LinearLayoutManager(context)

        // The search button opens the search dialog with status SUBMITTED. It pops the back stack
        // to home_fragment with inclusive false, so home stays underneath.
        requireView().findViewById<AppCompatImageView>(R.id.action0).setOnClickListener {
            findNavController().navigate(
                com.quarivel.khabbir.R.id.search_dialog,
                bundleOf("status" to "SUBMITTED"),
                NavOptions.Builder().setPopUpTo(com.quarivel.khabbir.R.id.home_fragment, false).build()
            )
        }
        // Both observers are bound to the view lifecycle, so they stop when the view is destroyed
        // and are re-added when initUI runs again.
        observe(viewLifecycleOwner, viewModel.stateLiveData, ::onStateChange)
        observe(viewLifecycleOwner, notificationViewModel.stateLiveData, ::onNotificationStateChange)
        // First page load. Pull-to-refresh later calls loadStories(0, true), which comes back with
        // the refresh flag set.
        viewModel.loadStories(0)
    }

    override fun onResume() {
        super.onResume()
        // Reloading on every resume keeps the notification area current after returning from
        // another screen, even with no broadcast.
        notificationViewModel.loadNotifications()
        val filter = IntentFilter("action_notificaltion_refresh")
        // Registered after the reload. onPause unregisters it, so the register and unregister
        // calls stay paired.
        context?.let { LocalBroadcastManager.getInstance(it).registerReceiver(onNotificationRecieved, filter) }
    }

    override fun onPause() {
        super.onPause()
        context?.let { LocalBroadcastManager.getInstance(it).unregisterReceiver(onNotificationRecieved) }
    }

    /**
     * Chooses the rendering path from the view model's current list. For example, refresh=true
     * resets and refills the adapter, and update=false builds a new one. Otherwise the whole list
     * is handed to the existing adapter. The first two paths require a non-null total or they
     * throw. A null list does nothing beyond stopping the refresh spinner. An empty list shows the
     * EMPTY state even during a refresh.
     */
    private fun onStories(update: Boolean, total: Int?, refresh: Boolean = false) {
        requireView().findViewById<MultiStateRecyclerView>(R.id.multi_state_view_home).resetRefresh()
        val list = viewModel.stories.value
        if (list != null) {
            if (list.size > 0) {
                requireView().findViewById<MultiStateRecyclerView>(R.id.multi_state_view_home).viewState = MultiStateRecyclerView.ViewState.CONTENT
                when {
                    refresh -> onStoriesRefresh(list, total ?: throw NullPointerException())
                    !update -> onStoriesInitial(list, total ?: throw NullPointerException())
                    else -> homeAdapter.updateData(list)
                }
            } else {
                requireView().findViewById<MultiStateRecyclerView>(R.id.multi_state_view_home).viewState = MultiStateRecyclerView.ViewState.EMPTY
                requireView().findViewById<MultiStateRecyclerView>(R.id.multi_state_view_home).setText(getString(com.quarivel.khabbir.R.string.home_story_requests_lbl_empty))
            }
        }
    }

    /**
     * Keeps the existing adapter and layout manager. It clears the items before adding the
     * reloaded list so the old pages are not kept, then sets up pagination again with the new
     * total.
     */
    private fun onStoriesRefresh(stories: ArrayList<StoryModel>, total: Int) {
        homeAdapter.resetData()
        homeAdapter.updateData(stories)
        requireView().findViewById<MultiStateRecyclerView>(R.id.multi_state_view_home).enablePagination({ page -> viewModel.loadStories(page) }, total)
    }

    /**
     * Builds the adapter from the list; tapping an item navigates to the report screen with that
     * story's id. Each later page request calls loadStories with the page index, and
     * pull-to-refresh reloads from page 0 with the refresh flag set.
     */
    private fun onStoriesInitial(stories: ArrayList<StoryModel>, total: Int) {
        homeAdapter = HomeAdapter(stories)
        homeAdapter.onItemClick = {
            findNavController().navigate(HomeFragmentDirections.homeToSubmitReport(it.id))
        }
        requireView().findViewById<MultiStateRecyclerView>(R.id.multi_state_view_home).contentView.layoutManager = linearLayoutManager
        requireView().findViewById<MultiStateRecyclerView>(R.id.multi_state_view_home).contentView.setHasFixedSize(true)
        requireView().findViewById<MultiStateRecyclerView>(R.id.multi_state_view_home).contentView.adapter = homeAdapter
        requireView().findViewById<MultiStateRecyclerView>(R.id.multi_state_view_home).enablePagination({ page -> viewModel.loadStories(page) }, total)
        requireView().findViewById<MultiStateRecyclerView>(R.id.multi_state_view_home).enableRefresh {
            viewModel.loadStories(0, true)
        }
    }

    /**
     * While loading, it only shows the loader. Otherwise it hides the loader and stops any refresh
     * spinner before dispatching on the result. A non-success state must carry a non-null error or
     * the !! throws. Only COMMON_ERROR is shown, and other error types pass silently.
     */
    private fun onStateChange(state: HomeViewModel.ViewState) {
        if (state.isLoading) showLoading()
        else {
            hideLoading()
            requireView().findViewById<MultiStateRecyclerView>(R.id.multi_state_view_home).resetRefresh()
            when {
                state.isSuccess -> onStories(state.update, state.total, state.refresh)
                state.error!!.errorType == ErrorTypes.COMMON_ERROR -> showError(state.error)
            }
        }
    }

    /**
     * A success must carry all three lists, or the elvis throws. The error rule matches
     * onStateChange: error is asserted non-null, and only COMMON_ERROR is shown.
     */
    private fun onNotificationStateChange(state: NotificationViewModel.ViewState) {
        if (state.isSuccess)
            initNotifications(
                state.messages ?: throw NullPointerException(),
                state.updates ?: throw NullPointerException(),
                state.assignments ?: throw NullPointerException()
            )
        else if (state.error!!.errorType == ErrorTypes.COMMON_ERROR) showError(state.error)
    }

    private fun initNotifications(messages: List<MessageDAM>, updates: List<UpdateDAM>, assignments: List<StoryModel>) {
        // If any of the three lists has items, the notification layout is shown and the toolbar
        // switches to a black title and red search icon.
        if (messages.size > 0 || updates.size > 0 || assignments.size > 0) {
            requireView().findViewById<ConstraintLayout>(R.id.notification_layout).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.title).setTextColor(resources.getColor(android.R.color.black))
            requireView().findViewById<AppCompatImageView>(R.id.action0).setImageResource(R.drawable.ic_search_red)
            val messageList = arrayListOf<NotificationModel>()
            // Each item is wrapped with its NotificationType so the three sources can share one
            // model type in the bottom sheet.
            messages.forEach { messageDAM -> messageList.add(NotificationModel(NotificationType.MESSAGE, messageDAM)) }
            val updateList = arrayListOf<NotificationModel>()
            updates.forEach { updateDAM -> updateList.add(NotificationModel(NotificationType.UPDATE, updateDAM)) }
            val assignmentList = arrayListOf<NotificationModel>()
            assignments.forEach { assignmentDAM -> assignmentList.add(NotificationModel(NotificationType.ASSIGNMENT, assignmentDAM)) }
            // The "type" argument is read and then cleared on the next line, so a preselected type
            // applies to the first notification load only.
            initBottomSheetDialog(messageList, updateList, assignmentList, arguments?.getString("type"))
            arguments?.clear()
        } else {
            // With no notifications at all, the toolbar returns to a white title and white icon
            // and the layout is hidden.
            requireView().findViewById<TextView>(R.id.title).setTextColor(resources.getColor(android.R.color.white))
            requireView().findViewById<AppCompatImageView>(R.id.action0).setImageResource(com.quarivel.khabbir.R.drawable.ic_search_white)
            requireView().findViewById<ConstraintLayout>(R.id.notification_layout).visibility = View.GONE
        }
    }

    /**
     * Restores the black title and red icon before minimizing the app, instead of popping the
     * fragment.
     */
    override fun onBackPressed() {
        requireView().findViewById<TextView>(R.id.title).setTextColor(
            ContextCompat.getColor(
                requireView().findViewById<TextView>(R.id.title).context,
                android.R.color.black
            )
        )
        requireView().findViewById<AppCompatImageView>(R.id.action0).setImageResource(R.drawable.ic_search_red)
        (activity as HomeActivity).minimizeApp()
    }

    /**
     * A count of 0 or less hides the badge. A positive count draws a NotificationCount. For
     * example, with count 3 and isSelected true, the first color is white, the second is
     * maroon_light and the size is text_size_s. When not selected, the colors are swapped and the
     * size is text_size.
     */
    internal fun updateNotificationCount(count: Int, view: AppCompatImageView, isSelected: Boolean = false) {
        if (count > 0) {
            view.visibility = View.VISIBLE
            view.setImageDrawable(
                NotificationCount(
                    count,
                    if (isSelected) ContextCompat.getColor(view.context, com.quarivel.khabbir.R.color.white) else ContextCompat.getColor(
                        view.context, com.quarivel.khabbir.R.color.maroon_light
                    ),
                    if (isSelected) ContextCompat.getColor(view.context, com.quarivel.khabbir.R.color.maroon_light) else ContextCompat.getColor(
                        view.context, com.quarivel.khabbir.R.color.white
                    ),
                    if (isSelected) resources.getDimensionPixelSize(com.quarivel.khabbir.R.dimen.text_size_s)
                    else resources.getDimensionPixelSize(com.quarivel.khabbir.R.dimen.text_size)
                )
            )
        } else view.visibility = View.GONE
    }
}
