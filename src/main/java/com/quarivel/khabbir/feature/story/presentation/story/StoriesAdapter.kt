/*
 * Binds a list of submitted stories into RecyclerView rows, laying out each row by the story's
 * statusLabel string. onBindViewHolder first switches between two containers with
 * handleVisibility, then hands off to a per-status handler. In-progress, approved and archived
 * stories fill the editor, status, label and tag fields. Published stories instead fill the fee,
 * link and share controls. Row taps and share taps go back through the constructor lambdas, and
 * updateData appends to the same list that getItemCount and onBindViewHolder read.
 */
package com.quarivel.khabbir.feature.story.presentation.story

import android.content.res.Resources
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.text.HtmlCompat
import androidx.recyclerview.widget.RecyclerView
import com.quarivel.khabbir.app.data.model.StoryModel
import com.quarivel.khabbir.app.extensions.lokalise
import com.quarivel.khabbir.app.extensions.processTags
import com.quarivel.khabbir.app.extensions.setOnDebouncedClickListener
import com.quarivel.khabbir.app.presentation.storystatus.CustomStoryStatus
import com.quarivel.khabbir.feature_story.R
import com.quarivel.khabbir.library.base.utils.OtherUtils
import timber.log.Timber
import com.quarivel.khabbir.R as AppR

/**
 * myDataset is the caller's list, read by position on every bind and grown in place by updateData.
 * days is only forwarded to daysUntilDeadLine for in-progress stories that are reported and
 * expired.
 */
class StoriesAdapter(private val myDataset: ArrayList<StoryModel>,
                     val share:(String)->Unit,
                     val onItemClick:(StoryModel)->Unit,
                     val days:Int) :
    RecyclerView.Adapter<StoriesAdapter.MyViewHolder>() {



    /**
     * Holds only the inflated row, so every child view is looked up with findViewById on each bind
     * rather than cached here.
     */
    class MyViewHolder(val view: View) : RecyclerView.ViewHolder(view)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        /**
         * attachToRoot is false because RecyclerView adds the row to the parent itself, while
         * parent still supplies the layout params.
         */
        val v = LayoutInflater.from(parent.context)
            .inflate(R.layout.recycler_submbitted_story_view, parent, false)
        return MyViewHolder(v)
    }

    /**
     * Appends without replacing or removing duplicates, so the same story passed twice shows up as
     * two rows. notifyDataSetChanged then rebinds every visible row.
     */
    fun updateData(updates : ArrayList<StoryModel>){
        myDataset.addAll(updates)
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        val story = myDataset[position]

        // The listener is set again on every bind, so a recycled row reports the story it
        // currently shows and not an earlier one.
        holder.view.setOnDebouncedClickListener { onItemClick.invoke(story) }

        holder.view.findViewById<AppCompatTextView>(R.id.tv_title).text = story.title
        // Visibility is set before the handler fills the fields. A label other than the four
        // matched below hits no branch here or in handleVisibility, so the row keeps whatever a
        // recycled view last showed.
        handleVisibility(holder, story.statusLabel)
        Timber.i("STATUS> "+story.statusLabel+"//"+story.status )
        when(story.statusLabel){
            "IN_PROGRESS"->{
                handleInProgress(holder,story)
            }
            "APPROVED"->{
                handleInApproved(holder,story)
            }
            "PUBLISHED"->{
                handleInPublished(holder,story)
            }
            "ARCHIVED"->{
                handleInArchived(holder,story)
            }

        }
    }

    private fun handleInProgress(
        holder: MyViewHolder,
        story: StoryModel
    ) {
        // Editor text comes from getEditor, which falls back to the unassigned label when the
        // story has no editor.
        holder.view.findViewById<AppCompatTextView>(R.id.tv_user).text =
            getEditor(story, holder.view.resources)

        holder.view.findViewById<CustomStoryStatus>(R.id.status_view).setStatus(story.status)

        // When lokalise returns null, tv_status is left untouched rather than cleared.
        story.statusLabel.lokalise(holder.view.context, "story_status_")?.let {
            holder.view.findViewById<AppCompatTextView>(R.id.tv_status).text = it
        }
        story.tags?.let{
            holder.view.findViewById<AppCompatTextView>(R.id.tv_tags).processTags(it)
        }



        if(story.isReportAndExpired()) {
            // For example, 3 takes the plural "expires" form with quantity 3, while -2 takes the
            // single "expired" string.
            val daysUntilDeadLine =story.daysUntilDeadLine(days)
            // Zero and positive day counts use the plural "expires" label, so 0 still reads as
            // expiring and only negative counts show "expired".
            val expiryLabel = if (daysUntilDeadLine > -1) {
                holder.view.resources.getQuantityString(
                    AppR.plurals.submitted_stories_cell_in_progress_lbl_expires, daysUntilDeadLine,
                    daysUntilDeadLine
                )

            } else {
                holder.view.resources.getString( AppR.string.submitted_stories_cell_in_progress_lbl_expired)
            }
            // The date and expiry label are formatted into one resource string and parsed with
            // HtmlCompat, so markup in that string is rendered.
            holder.view.findViewById<AppCompatTextView>(R.id.tv_timestamp).text =
                HtmlCompat.fromHtml(holder.view.resources.getString(
                    AppR.string.submitted_stories_cell_in_progress_lbl_submitted_expires,
                    OtherUtils.formattedDateForStory(story.createdAt),
                    expiryLabel), HtmlCompat.FROM_HTML_MODE_COMPACT)
        }else{
            holder.view.findViewById<AppCompatTextView>(R.id.tv_timestamp).text =
                holder.view.resources.getString(
                    AppR.string.submitted_stories_cell_in_progress_lbl_submitted,
                    OtherUtils.formattedDateForStory(story.createdAt))

        }

        // Set visible in both branches, whether or not an expiry is shown.
        holder.view.findViewById<AppCompatTextView>(R.id.tv_timestamp).visibility = View.VISIBLE
        // Only the in-progress handler touches btn_chat, showing it only when the story has an
        // unread message.
        if(story.hasUnreadMessage){
            holder.view.findViewById<AppCompatImageView>(R.id.btn_chat).visibility = View.VISIBLE
        }else{
            holder.view.findViewById<AppCompatImageView>(R.id.btn_chat).visibility = View.GONE
        }
    }

    /**
     * Fills the same editor, status, label and tag fields as the in-progress case, but leaves the
     * timestamp and chat button alone.
     */
    private fun handleInApproved(holder: MyViewHolder, story: StoryModel) {
        holder.view.findViewById<AppCompatTextView>(R.id.tv_user).text =
            getEditor(story, holder.view.resources)

        holder.view.findViewById<CustomStoryStatus>(R.id.status_view).setStatus(story.status)

        story.statusLabel.lokalise(holder.view.context, "story_status_")?.let {
            holder.view.findViewById<AppCompatTextView>(R.id.tv_status).text = it
        }
        story.tags?.let{
            holder.view.findViewById<AppCompatTextView>(R.id.tv_tags).processTags(it)
        }
    }

    private fun handleInPublished(holder: MyViewHolder, story: StoryModel) {
        // The fee is shown as the raw amount with a fixed USD suffix; a null amount hides the
        // field entirely.
        if(story.feesAmount != null){
            holder.view.findViewById<AppCompatTextView>(R.id.tv_feesAmount).visibility = View.VISIBLE
            holder.view.findViewById<AppCompatTextView>(R.id.tv_feesAmount).text = "${story.feesAmount} USD"

        } else holder.view.findViewById<AppCompatTextView>(R.id.tv_feesAmount).visibility = View.GONE

        // The share callback reads tv_link's displayed text at tap time rather than
        // story.storyUrl. When no URL exists the button is made invisible, so the placeholder text
        // is not offered.
        holder.view.findViewById<AppCompatImageView>(R.id.btn_share).setOnClickListener {
            share.invoke(holder.view.findViewById<AppCompatTextView>(R.id.tv_link).text.toString())
        }

        if(story.storyUrl != null) {
            holder.view.findViewById<AppCompatTextView>(R.id.tv_link).text = story.storyUrl
            holder.view.findViewById<AppCompatTextView>(R.id.tv_link)
                .setTextColor(
                    ContextCompat.getColor(
                        holder.view.context,
                        AppR.color.sky_blue
                    )
                )
            holder.view.findViewById<AppCompatImageView>(R.id.btn_share).visibility = View.VISIBLE
        }else{
            holder.view.findViewById<AppCompatTextView>(R.id.tv_link).text = holder.view.resources.getText(AppR.string.story_inner_lbl_story_url_missing)
            holder.view.findViewById<AppCompatTextView>(R.id.tv_link)
                .setTextColor(
                    ContextCompat.getColor(
                        holder.view.context,
                        AppR.color.grey_inactive
                    )
                )

            // INVISIBLE rather than GONE keeps the button's space, so the link row's layout does
            // not shift.
            holder.view.findViewById<AppCompatImageView>(R.id.btn_share).visibility = View.INVISIBLE
        }

        holder.view.findViewById<CustomStoryStatus>(R.id.status_view).setStatus(story.status)
    }

    /**
     * Archived rows show exactly what approved rows show.
     */
    private fun handleInArchived(
        holder: MyViewHolder,
        story: StoryModel
    ) {
        handleInApproved(holder, story)
    }

    /**
     * Both branches use the same editor format string; only the inserted value differs, either the
     * editor's name or the unassigned label.
     */
    private fun getEditor(
        story: StoryModel,
        resources: Resources
    ): String {
        return if (story.editor != null) {
            resources.getString(AppR.string.submitted_stories_cell_lbl_editor, story.editor?.name)
        } else {
            resources.getString(
                AppR.string.submitted_stories_cell_lbl_editor,
                resources.getString(AppR.string.submitted_stories_cell_lbl_editor_unassigned)
            )
        }
    }

    /**
     * The four labels split into two layouts: container2 for in-progress, approved and archived,
     * and container3 for published.
     */
    private fun handleVisibility(holder: MyViewHolder, storyStatus: String) {

        when (storyStatus) {
            "IN_PROGRESS", "APPROVED", "ARCHIVED" -> {
                holder.view.findViewById<LinearLayout>(R.id.container2).visibility = View.VISIBLE
                holder.view.findViewById<ConstraintLayout>(R.id.container3).visibility = View.GONE
            }
            "PUBLISHED" -> {
                holder.view.findViewById<ConstraintLayout>(R.id.container3).visibility = View.VISIBLE
                holder.view.findViewById<LinearLayout>(R.id.container2).visibility = View.GONE
            }
        }
    }

    /**
     * Reflects the list's current size, including anything appended by updateData.
     */
    override fun getItemCount(): Int {
        return myDataset.size
    }
}
