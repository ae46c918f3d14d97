/*
 * Extension functions on HomeFragment that drive a notification picker with three categories:
 * messages, updates and assignments. initBottomSheetDialog builds the bottom sheet once and fills
 * its count badges. Each call then registers row click listeners that capture that call's lists,
 * and it opens one category. Opening a category calls loadNotification, which shows either a
 * horizontal list or an empty state. Tapping a list item goes through navigateToStoryDetails,
 * which chooses the destination from the notification's type.
 */
@file:JvmName("HomeFragmentKt")

package com.quarivel.khabbir.feature.home.presentation.home

import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.navigation.NavDirections
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import com.quarivel.khabbir.app.custom.multistateview.MultiStateRecyclerView
import com.quarivel.khabbir.app.data.model.StoryModel
import com.quarivel.khabbir.app.extensions.setOnDebouncedClickListener
import com.quarivel.khabbir.feature.home.R
import com.quarivel.khabbir.feature.home.data.model.MessageDAM
import com.quarivel.khabbir.feature.home.data.model.UpdateDAM
import com.quarivel.khabbir.feature.home.domain.enums.NotificationType
import com.quarivel.khabbir.feature.home.domain.model.NotificationModel
import com.quarivel.khabbir.feature.home.presentation.home.notification.NotificationAdapter
import com.google.android.material.bottomsheet.BottomSheetDialog
import timber.log.Timber
import java.util.ArrayList

fun HomeFragment.initBottomSheetDialog(
    messages : ArrayList<NotificationModel>,
    updates : ArrayList<NotificationModel>,
    assignments : ArrayList<NotificationModel>,
    type : String?
) {

    // The view and dialog are kept on the fragment, so only the first call inflates and creates
    // them and later calls reuse the same sheet. The inflate has no parent because setContentView
    // attaches the view to the dialog.
    if (bottomSheetView == null) {
        bottomSheetView = layoutInflater.inflate(R.layout.notification_options_bottom_sheet, null)
        notificationBottomSheet = BottomSheetDialog(requireActivity())
        notificationBottomSheet?.setContentView(bottomSheetView!!)
    }

    bottomSheetView?.apply {

        // The badges inside the sheet always reflect the sizes of the lists passed to the current
        // call.
        updateNotificationCount(
            messages.size,
            this.findViewById(R.id.img_count_message)
        )
        updateNotificationCount(
            updates.size,
            this.findViewById(R.id.img_count_updates)
        )
        updateNotificationCount(
            assignments.size,
            this.findViewById(R.id.img_count_assignments)
        )

        // Every row follows the same order. It closes the sheet, copies its title and count into
        // the header on the fragment's own view (passing true as the extra flag), then loads its
        // list with its own empty-state text.
        this.findViewById<View>(R.id.messages).setOnDebouncedClickListener {
            notificationBottomSheet?.dismiss()
            requireView().findViewById<AppCompatTextView>(R.id.notification_selected).text = getString(com.quarivel.khabbir.R.string.home_notifications_lbl_title_messages)
            updateNotificationCount(
                messages.size,
                requireView().findViewById(R.id.img_count_selected),
                true)
            loadNotification(messages, getString(com.quarivel.khabbir.R.string.home_notifications_lbl_empty_messages))
        }
        this.findViewById<View>(R.id.updates).setOnDebouncedClickListener {
            notificationBottomSheet?.dismiss()
            requireView().findViewById<AppCompatTextView>(R.id.notification_selected).text = getString(com.quarivel.khabbir.R.string.home_notifications_lbl_title_updates)
            updateNotificationCount(
                updates.size,
                requireView().findViewById(R.id.img_count_selected),
                true)
            loadNotification(updates, getString(com.quarivel.khabbir.R.string.home_notifications_lbl_empty_updates))
        }
        this.findViewById<View>(R.id.assignments).setOnDebouncedClickListener {
            notificationBottomSheet?.dismiss()
            requireView().findViewById<AppCompatTextView>(R.id.notification_selected).text = getString(com.quarivel.khabbir.R.string.home_notifications_lbl_title_assignments)
            updateNotificationCount(
                assignments.size,
                requireView().findViewById(R.id.img_count_selected),
                true)
            loadNotification(assignments, getString(com.quarivel.khabbir.R.string.home_notifications_lbl_empty_assignments))
        }

        // Open the tab matching the requested type, otherwise the first non-empty one
        when (type) {
            "newMessage" -> {
                // callOnClick runs the row's listener as if the user had tapped it. return@apply
                // skips the fallback below, so a requested type opens its tab even when that list
                // is empty. For example, "statusChanged" with zero updates shows the updates empty
                // state.
                bottomSheetView!!.findViewById<AppCompatTextView>(R.id.messages).callOnClick()
                return@apply
            }
            "statusChanged" -> {
                bottomSheetView!!.findViewById<AppCompatTextView>(R.id.updates).callOnClick()
                return@apply
            }
            "assigment" -> {
                bottomSheetView!!.findViewById<AppCompatTextView>(R.id.assignments).callOnClick()
                return@apply
            }
        }

        when {
            // The fallback picks the first non-empty category in the order messages, updates,
            // assignments. With sizes 0, 2 and 5 it opens updates. If all three are empty, nothing
            // is selected and only a log line is written, so the header keeps whatever it showed
            // before.
            messages.size > 0 -> {
                bottomSheetView!!.findViewById<AppCompatTextView>(R.id.messages).callOnClick()
            }
            updates.size > 0 -> {
                bottomSheetView!!.findViewById<AppCompatTextView>(R.id.updates).callOnClick()
            }
            assignments.size > 0 -> {
                bottomSheetView!!.findViewById<AppCompatTextView>(R.id.assignments).callOnClick()
            }
            else -> {
                Timber.i("notifications empty")
            }
        }

    }
    // Tapping the header reopens the same dialog, so the user can switch category.
    requireView().findViewById<View>(R.id.notification_selected).setOnDebouncedClickListener {
        notificationBottomSheet?.show()
    }
}

/**
 * Builds a new adapter on every call, with item clicks routed to navigateToStoryDetails. A
 * non-empty list switches the multi-state view to CONTENT and gives its RecyclerView a horizontal,
 * non-reversed LinearLayoutManager. An empty list switches it to EMPTY and shows the given message
 * in white75 text with the small info icon, and the adapter is not attached.
 */
private fun HomeFragment.loadNotification(
    notificationList: ArrayList<NotificationModel>,
    message: String) {

    val adapter = NotificationAdapter(notificationList){ model->
        navigateToStoryDetails(model)
    }

    if (notificationList.size > 0) {
        requireView().findViewById<MultiStateRecyclerView>(R.id.notification_multi_state_view).viewState = MultiStateRecyclerView.ViewState.CONTENT

        requireView().findViewById<MultiStateRecyclerView>(R.id.notification_multi_state_view).contentView.apply {
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            setHasFixedSize(true)
            this.adapter = adapter
        }
    } else {

        requireView().findViewById<MultiStateRecyclerView>(R.id.notification_multi_state_view).apply {
            viewState = MultiStateRecyclerView.ViewState.EMPTY
            setTextColor(ContextCompat.getColor(context, com.quarivel.khabbir.R.color.white75))
            setInfoImage(R.drawable.ic_info_small)
            setText(message)
        }
    }
}

/**
 * Casts model.data according to model.type, so data whose class does not match its type throws
 * ClassCastException. Messages and updates open the submission screen with their story's id.
 * Assignments open the submit-report screen with the story's own id.
 */
fun HomeFragment.navigateToStoryDetails(model: NotificationModel){
    var directions: NavDirections? = null
    when(model.type){
        NotificationType.MESSAGE->{
            (model.data as MessageDAM).apply {
                // Messages always pass -1 as updateStoryId, while updates pass the update's own id.
                directions = HomeFragmentDirections.homeToSubmission(
                    storyId = this.story.id,
                    updateStoryId = -1
                )
            }
        }
        NotificationType.UPDATE->{
            (model.data as UpdateDAM).apply {
                directions = HomeFragmentDirections.homeToSubmission(
                    storyId = this.story.id,
                    updateStoryId = this.id
                )
            }
        }
        NotificationType.ASSIGNMENT->{
            (model.data as StoryModel).apply {
                directions = HomeFragmentDirections.homeToSubmitReport(
                    storyId = this.id
                )
            }
        }
    }

    // If model.type matches none of the three branches, directions stays null and the !! throws a
    // NullPointerException before navigating.
    findNavController().navigate(directions!!)
}
