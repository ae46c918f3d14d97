/*
 * Binds stories to RecyclerView rows that show a title, tags, a submission date and, when
 * isReportAndExpired() is true, a deadline or expired line. The list passed in is the adapter's
 * backing store. updateData mutates it by appending and then refreshing every row, and
 * removeItemAt removes one entry and animates that row. Clicking a row hands its model to the
 * listener registered through setOnDebouncedClickListener.
 */
package com.quarivel.khabbir.feature.mydrafts.presentation.mydrafts

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.text.HtmlCompat
import androidx.recyclerview.widget.RecyclerView
import com.quarivel.khabbir.R
import com.quarivel.khabbir.app.data.model.StoryModel
import com.quarivel.khabbir.app.extensions.processTags
import com.quarivel.khabbir.app.extensions.setOnDebouncedClickListener
import com.quarivel.khabbir.library.base.utils.OtherUtils

/**
 * Each row that shows an expiry line passes days to daysUntilDeadLine.
 */
class DraftsAdapter(
        private val myDataset: ArrayList<StoryModel>, val days: Int
) : RecyclerView.Adapter<DraftsAdapter.MyViewHolder>() {

    /**
     * This stays null until it is set, and a click before then does nothing because the call goes
     * through ?.invoke.
     */
    private var onDebouncedClickListener: ((StoryModel) -> Unit)? = null

    fun setOnDebouncedClickListener(listener: (StoryModel) -> Unit) {
        onDebouncedClickListener = listener
    }

    // Create new views (invoked by the layout manager)
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {

        val view = LayoutInflater.from(parent.context)
                .inflate(com.quarivel.khabbir.feature.mydraft.R.layout.recycler_draft_story_view, parent, false)
        return MyViewHolder(view)
    }

    /**
     * It appends rather than replaces, so loaded pages accumulate and every visible row is
     * rebound.
     */
    fun updateData(updates: ArrayList<StoryModel>){
        myDataset.addAll(updates)
        notifyDataSetChanged()
    }

    /**
     * It notifies only this position so the row animates out. An index outside 0 until size throws
     * before any notification.
     */
    fun removeItemAt(postion: Int): StoryModel{
        val model = myDataset.removeAt(postion)
        notifyItemRemoved(postion)
        return model
    }

    // Replace the contents of a view (invoked by the layout manager)
    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {

        val model = myDataset[position]

        holder.view.findViewById<AppCompatTextView>(com.quarivel.khabbir.feature.mydraft.R.id.tv_title).text = model.title
        model.tags?.let {
            holder.view.findViewById<AppCompatTextView>(com.quarivel.khabbir.feature.mydraft.R.id.tv_tags).processTags(it)
        }
        holder.view.findViewById<AppCompatTextView>(com.quarivel.khabbir.feature.mydraft.R.id.tv_timestamp).text =
                    holder.view.resources.getString(
                        R.string.drafts_cell_lbl_submitted,
                        OtherUtils.formattedDateForStory(model.createdAt)
                    )

        // Both branches set the visibility because holders are recycled, and a VISIBLE state left
        // from another model would otherwise carry over.
        if (model.isReportAndExpired()) {
                holder.view.findViewById<AppCompatTextView>(com.quarivel.khabbir.feature.mydraft.R.id.tv_expiry).visibility =
                    View.VISIBLE
                val daysLeft = model.daysUntilDeadLine(days)
                // Any daysLeft of 0 or more selects the plural text, so 3 supplies the quantity
                // and the argument 3. A value of -1 or less selects the expired string, and either
                // result is then parsed as HTML.
                val expiryText = if (daysLeft > -1) holder.view.resources.getQuantityString(
                    R.plurals.drafts_cell_lbl_deadline,
                    daysLeft,
                    daysLeft
                ) else holder.view.resources.getString(R.string.drafts_cell_lbl_expired)
                holder.view.findViewById<AppCompatTextView>(com.quarivel.khabbir.feature.mydraft.R.id.tv_expiry).text =
                    HtmlCompat.fromHtml(expiryText, HtmlCompat.FROM_HTML_MODE_COMPACT)
            } else holder.view.findViewById<AppCompatTextView>(com.quarivel.khabbir.feature.mydraft.R.id.tv_expiry).visibility =
            View.GONE

        // This captures the model for this position, and each rebind replaces the row's previous
        // handler.
        holder.view.setOnDebouncedClickListener {
            onDebouncedClickListener?.invoke(model)
        }
    }

    // Return the size of your dataset (invoked by the layout manager)
    override fun getItemCount() = myDataset.size

    class MyViewHolder(val view: View) : RecyclerView.ViewHolder(view)
}
