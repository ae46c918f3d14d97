/*
 * Shows a list of stories in a RecyclerView, giving each row a title, tags and a time label, and
 * passes a tapped story to the optional onItemClick callback. The adapter changes the list handed
 * to its constructor in place, so the caller's list changes too. updateData appends items and
 * redraws every row, while resetData only empties the list, so a later updateData is needed before
 * the screen matches.
 */
package com.quarivel.khabbir.app.presentation.search

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView

import com.quarivel.khabbir.R
import com.quarivel.khabbir.app.data.model.StoryModel
import com.quarivel.khabbir.app.extensions.processTags
import com.quarivel.khabbir.library.base.utils.OtherUtils

class GeneralStoryAdapter(
    private val myDataset: ArrayList<StoryModel>,
    var onItemClick: ((StoryModel) -> Unit)? = null
) : RecyclerView.Adapter<GeneralStoryAdapter.MyViewHolder>() {
    inner class MyViewHolder(val view: View) : RecyclerView.ViewHolder(view) {
        init {
            itemView.setOnClickListener {
                // The position is read at click time rather than when the holder is built, so the
                // story matches whatever the recycled row currently shows.
                onItemClick?.invoke(myDataset[adapterPosition])
            }
        }
    }

    // Create new views (invoked by the layout manager)
    override fun onCreateViewHolder(parent: ViewGroup,
                                    viewType: Int): MyViewHolder {
        // create a new view
        val textView = LayoutInflater.from(parent.context)
            .inflate(R.layout.recycler_general_story_view, parent, false)

        return MyViewHolder(textView)
    }

    /**
     * New stories are appended after the existing ones, and every row is redrawn.
     */
    fun updateData(updates: ArrayList<StoryModel>) {
        myDataset.addAll(updates)
        notifyDataSetChanged()
    }

    fun resetData() {
        myDataset.clear()
    }
    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        val storyData = myDataset[position]

        holder.view.findViewById<AppCompatTextView>(R.id.tv_title).text = storyData.title
        storyData.tags?.let {
            holder.view.findViewById<AppCompatTextView>(R.id.tv_tags).processTags(it)
        }
        // A story with both fromTime and toTime gets a range label, "from - to"; otherwise the
        // label shows only the createdAt date.
        if (OtherUtils.notNull(storyData.fromTime, storyData.toTime)) {
            holder.view.findViewById<AppCompatTextView>(R.id.tv_timestamp).text =
                "${OtherUtils.formattedDateForStory(storyData.fromTime!!)} - ${
                    OtherUtils.formattedDateForStory(storyData.toTime!!)
                }"
        } else {
            holder.view.findViewById<AppCompatTextView>(R.id.tv_timestamp).text =
                OtherUtils.formattedDateForStory(storyData.createdAt).toString()
        }

    }

    // Return the size of your dataset (invoked by the layout manager)
    override fun getItemCount() = myDataset.size
}
