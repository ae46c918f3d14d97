/*
 * Displays a list of notifications in a RecyclerView, where each item is a message, an update or
 * an assignment, each with its own layout. getItemViewType turns the item's type into 0, 1 or 2,
 * and onCreateViewHolder inflates the layout for that number. onBindViewHolder casts the item's
 * data to the matching payload class and calls initMessage, initUpdate or initAssignment on
 * MyViewHolder, which fill in the title, status and extra details. Taps go to the shared
 * onItemClick callback with the item found at the row's current position, and the first and last
 * rows get extra start or end padding.
 */
package com.quarivel.khabbir.feature.home.presentation.home.notification

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.quarivel.khabbir.app.data.model.StoryModel
import com.quarivel.khabbir.app.extensions.lokalise
import com.quarivel.khabbir.app.extensions.setOnDebouncedClickListener
import com.quarivel.khabbir.app.presentation.storystatus.CustomStoryStatus
import com.quarivel.khabbir.feature.home.R
import com.quarivel.khabbir.feature.home.data.model.MessageDAM
import com.quarivel.khabbir.feature.home.data.model.UpdateDAM
import com.quarivel.khabbir.feature.home.domain.enums.NotificationType
import com.quarivel.khabbir.feature.home.domain.model.NotificationModel
import com.quarivel.khabbir.library.base.utils.ResourceUtil

/**
 * myDataset is the caller's own list object and is read on every bind and click, so changes to it
 * must be followed by the matching notify call. onItemClick is read only when a tap happens, so it
 * can be set or replaced after construction; while it is null, taps do nothing.
 */
class NotificationAdapter(
    val myDataset: ArrayList<NotificationModel>,
    var onItemClick: ((NotificationModel) -> Unit)? = null
) :
    RecyclerView.Adapter<NotificationAdapter.MyViewHolder>() {


    /**
     * These numbers must stay in step with the branches of onCreateViewHolder; for example UPDATE
     * gives 1, which inflates recycler_update_notification_view. RecyclerView only reuses a holder
     * for rows of the same view type, so each holder keeps one layout. The when has no else, so a
     * new NotificationType constant won't compile until it gets a number here.
     */
    override fun getItemViewType(position: Int) = when (myDataset[position].type) {
        NotificationType.MESSAGE -> 0
        NotificationType.UPDATE -> 1
        NotificationType.ASSIGNMENT -> 2
    }

    inner class MyViewHolder(val view: View) : RecyclerView.ViewHolder(view) {

        /**
         * adapterPosition is read when the click happens, not when the view is bound, so the
         * callback gets the item currently at that row after inserts or removals; a row that is
         * being removed (no position) ignores the tap.
         */
        init {
            itemView.setOnDebouncedClickListener {
                myDataset.getOrNull(adapterPosition)?.let { onItemClick?.invoke(it) }
            }

        }

        /**
         * Fills the message layout from the story attached to the message. A null story leaves the
         * title empty, because the safe call yields null for the text. The status widget and
         * status label are written only when the story provides them.
         */
        fun initMessage(message: MessageDAM) {
            view.findViewById<ConstraintLayout>(R.id.message_view).visibility = View.VISIBLE
            view.findViewById<ConstraintLayout>(R.id.message_view)
                .findViewById<AppCompatTextView>(R.id.message_tv_title).text =
                message.story?.title

            if (message.story?.status != null) {
                view.findViewById<ConstraintLayout>(R.id.message_view)?.let {
                    it.findViewById<CustomStoryStatus>(R.id.message_status_view)?.setStatus(
                        message.story?.status
                    )
                }
            }

            // The raw statusLabel goes through lokalise with the prefix story_status_; if either
            // the label or the result is null, the status text is left unchanged.
            message.story?.statusLabel?.lokalise(view.context, "story_status_")?.let {
                view.findViewById<ConstraintLayout>(R.id.message_view)
                    .findViewById<AppCompatTextView>(R.id.message_tv_status).text = it
            }


            // The reply button reports through the same onItemClick as the row itself, using the
            // item at the current adapterPosition, so the callback receives the same model
            // whichever of the two was tapped.
            view.findViewById<ConstraintLayout>(R.id.message_view)
                .findViewById<Button>(R.id.message_reply).setOnDebouncedClickListener {
                    myDataset.getOrNull(adapterPosition)?.let { onItemClick?.invoke(it) }
                }

        }

        /**
         * Fills the update layout: the title first, then a cleared detailed-status line. When the
         * story has a status, it then sets the status widget, the localised label and a detailed
         * line chosen by the exact status string.
         */
        fun initUpdate(update: UpdateDAM) {
            view.findViewById<ConstraintLayout>(R.id.update_view)?.let {
                it.visibility = View.VISIBLE
            }

            view.findViewById<ConstraintLayout>(R.id.update_view)?.let {
                it.findViewById<AppCompatTextView>(R.id.update_tv_title).let {
                    it?.text = update.story?.title
                }

            }

            // A recycled row loses the detailed status of the item it showed before; only
            // PUBLISHED, ARCHIVED and APPROVED set it again below.
            view.findViewById<ConstraintLayout>(R.id.update_view)
                .findViewById<AppCompatTextView>(R.id.update_tv_status_detailed).run {
                    text = null
                    setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null)
                }

            // With no status, the detailed line stays blank from the clearing above, and neither
            // the status widget nor the label is touched.
            if (update.story?.status != null) {
                view.findViewById<ConstraintLayout>(R.id.update_view).let {
                    it.findViewById<CustomStoryStatus>(R.id.update_status_view)
                        .setStatus(update.story?.status)

                    update.story?.statusLabel?.lokalise(view.context, "story_status_")?.let { label ->
                        view.findViewById<ConstraintLayout>(R.id.update_view)
                            .findViewById<AppCompatTextView>(R.id.update_tv_status).text = label
                    }

                }

                // Matching uses exact, case-sensitive strings, and any other value leaves the
                // detailed line cleared. For example, PUBLISHED gives the published text in
                // green_active with the double check icon. APPROVED keeps the same colour but
                // shows the approved text with a single check, and ARCHIVED uses archive_color
                // with the archived icon.
                when (update.story?.status) {
                    "PUBLISHED" -> {
                        view.findViewById<ConstraintLayout>(R.id.update_view)
                            .findViewById<AppCompatTextView>(R.id.update_tv_status_detailed).text =
                            view.resources.getString(com.quarivel.khabbir.R.string.home_notifications_lbl_status_published)
                        view.findViewById<ConstraintLayout>(R.id.update_view)
                            .findViewById<AppCompatTextView>(R.id.update_tv_status_detailed)
                            .setTextColor(
                                view.resources.getColor(
                                    com.quarivel.khabbir.R.color.green_active
                                )
                            )
                        view.findViewById<ConstraintLayout>(R.id.update_view)
                            .findViewById<AppCompatTextView>(R.id.update_tv_status_detailed)
                            .setCompoundDrawablesRelativeWithIntrinsicBounds(
                                ResourceUtil.loadDrawable(
                                    com.quarivel.khabbir.R.drawable.ic_double_check,
                                    view.context
                                ), null, null, null
                            )
                    }
                    "ARCHIVED" -> {
                        view.findViewById<ConstraintLayout>(R.id.update_view)
                            .findViewById<AppCompatTextView>(R.id.update_tv_status_detailed).text =
                            view.resources.getString(com.quarivel.khabbir.R.string.home_notifications_lbl_status_archived)
                        view.findViewById<ConstraintLayout>(R.id.update_view)
                            .findViewById<AppCompatTextView>(R.id.update_tv_status_detailed)
                            .setTextColor(
                                view.resources.getColor(
                                    com.quarivel.khabbir.R.color.archive_color
                                )
                            )
                        view.findViewById<ConstraintLayout>(R.id.update_view)
                            .findViewById<AppCompatTextView>(R.id.update_tv_status_detailed)
                            .setCompoundDrawablesRelativeWithIntrinsicBounds(
                                ResourceUtil.loadDrawable(
                                    com.quarivel.khabbir.R.drawable.ic_archived,
                                    view.context
                                ), null, null, null
                            )
                    }
                    "APPROVED" -> {
                        view.findViewById<ConstraintLayout>(R.id.update_view)
                            .findViewById<AppCompatTextView>(R.id.update_tv_status_detailed).text =
                            view.resources.getString(com.quarivel.khabbir.R.string.home_notifications_lbl_status_approved)
                        view.findViewById<ConstraintLayout>(R.id.update_view)
                            .findViewById<AppCompatTextView>(R.id.update_tv_status_detailed)
                            .setTextColor(
                                view.resources.getColor(
                                    com.quarivel.khabbir.R.color.green_active
                                )
                            )
                        view.findViewById<ConstraintLayout>(R.id.update_view)
                            .findViewById<AppCompatTextView>(R.id.update_tv_status_detailed)
                            .setCompoundDrawablesRelativeWithIntrinsicBounds(
                                ResourceUtil.loadDrawable(
                                    com.quarivel.khabbir.R.drawable.ic_single_check,
                                    view.context
                                ), null, null, null
                            )
                    }

                }
                // Asks for the row to be redrawn after the text, colour and icon changes above.
                view.invalidate()
            }
        }

        /**
         * Fills the assignment layout. Whatever non-null status the assignment has, the detailed
         * line shows the assigned text with the assigned icon in green_active; only the status
         * widget and the localised label vary with the actual status value.
         */
        fun initAssignment(assignement: StoryModel) {
            view.findViewById<ConstraintLayout>(R.id.assignement_view)?.let {
                it.visibility = View.VISIBLE
            }

            view.findViewById<ConstraintLayout>(R.id.assignement_view)?.let {
                it.findViewById<AppCompatTextView>(R.id.assignment_tv_title)?.let {
                    it.text = assignement.title
                }
            }

            // Hidden unless the assignment below has both a status and specialFees, so a recycled
            // row doesn't keep another item's amount.
            view.findViewById<AppCompatTextView>(R.id.tv_feesAmount).visibility = View.GONE

            if (assignement.status != null) {
                view.findViewById<ConstraintLayout>(R.id.assignement_view)?.let {

                    it.findViewById<CustomStoryStatus>(R.id.assignment_status_view)?.let {
                        it.setStatus(assignement.status)
                    }

                }

                assignement.statusLabel?.lokalise(view.context, "story_status_")?.let {
                    view.findViewById<ConstraintLayout>(R.id.assignement_view)
                        .findViewById<AppCompatTextView>(R.id.assignment_tv_status).text = it
                }
                view.findViewById<ConstraintLayout>(R.id.assignement_view)
                    .findViewById<AppCompatTextView>(R.id.assignment_tv_status_detailed).text =
                    view.resources.getString(com.quarivel.khabbir.R.string.home_notifications_lbl_status_assigned)
                view.findViewById<ConstraintLayout>(R.id.assignement_view)
                    .findViewById<AppCompatTextView>(R.id.assignment_tv_status_detailed)
                    .setCompoundDrawablesRelativeWithIntrinsicBounds(
                        ResourceUtil.loadDrawable(
                            com.quarivel.khabbir.R.drawable.ic_assigned,
                            view.context
                        ), null, null, null
                    )
                view.findViewById<ConstraintLayout>(R.id.assignement_view)
                    .findViewById<AppCompatTextView>(R.id.assignment_tv_status_detailed)
                    .setTextColor(
                        view.resources.getColor(
                            com.quarivel.khabbir.R.color.green_active
                        )
                    )

                // Fees appear only for an assignment that has both a status and specialFees. The
                // amount is shown through a plain string template, with no currency or number
                // formatting. Note that tv_feesAmount is looked up from the whole row rather than
                // inside assignement_view.
                assignement.specialFees?.let { fees ->
                    view.findViewById<AppCompatTextView>(R.id.tv_feesAmount).run {
                        visibility = View.VISIBLE
                        text = "${fees.amount}"
                    }
                }

            }

        }

        /**
         * Sets the start padding to the padding_update_notification dimension and zeroes the other
         * three sides. getDimension returns pixels as a float and toInt truncates, so 12.75px
         * becomes 12.
         */
        fun updateStartPadding() {
            view.setPaddingRelative(
                view.resources.getDimension(com.quarivel.khabbir.R.dimen.padding_update_notification).toInt(),
                0,
                0,
                0
            )
        }

        /**
         * Puts the same dimension on the end side and zeroes the start padding, so whichever of
         * the two padding methods runs last on a holder decides its padding.
         */
        fun updateEndPadding() {
            view.setPaddingRelative(
                0,
                0,
                view.resources.getDimension(com.quarivel.khabbir.R.dimen.padding_update_notification).toInt(),
                0
            )
        }

    }

    // Create new views (invoked by the layout manager)
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        // create a new view

        val adapterLayout =
            when (viewType) {
                0 -> {
                    LayoutInflater.from(parent.context)
                        .inflate(R.layout.recycler_message_notification_view, parent, false)
                }
                1 -> {
                    LayoutInflater.from(parent.context)
                        .inflate(R.layout.recycler_update_notification_view, parent, false)
                }

                2 -> {
                    LayoutInflater.from(parent.context)
                        .inflate(R.layout.recycler_assignment_notification_view, parent, false)
                }

                else -> {
                    // getItemViewType only returns 0, 1 or 2, so this fallback to the assignment
                    // layout is not reached from this adapter.
                    LayoutInflater.from(parent.context)
                        .inflate(R.layout.recycler_assignment_notification_view, parent, false)
                }
            }

        return MyViewHolder(adapterLayout)
    }

    // Replace the contents of a view (invoked by the layout manager)
    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        val model = myDataset[position]
        // Only the first row gets start padding and only the last row gets end padding. In a
        // one-item list, position 0 is both first and last, and because of the else only the start
        // padding is applied.
        if (position == 0) {
            holder.updateStartPadding()
        } else if (position == myDataset.size - 1) {
            holder.updateEndPadding()
        }

        // Each model's data must be the class that matches its type: StoryModel for ASSIGNMENT,
        // UpdateDAM for UPDATE and MessageDAM for MESSAGE. A mismatch makes the as cast throw
        // ClassCastException during binding.
        when (model.type) {
            NotificationType.ASSIGNMENT -> {
                holder.initAssignment(model.data as StoryModel)
            }
            NotificationType.UPDATE -> {
                holder.initUpdate(model.data as UpdateDAM)

            }
            NotificationType.MESSAGE -> {
                holder.initMessage(model.data as MessageDAM)
            }
        }
    }

    // Return the size of your dataset (invoked by the layout manager)
    override fun getItemCount() = myDataset.size
}
