/*
 * Shows a list of StoryModel items in a RecyclerView and passes row clicks to an optional
 * callback. Each row gets the story's title, its tags, an optional fee amount, and either a time
 * range or the creation date. The adapter reads and changes the list it was given, not a copy.
 * updateData adds to it, resetData empties it, and both binding and clicks index into that same
 * list.
 */
package com.quarivel.khabbir.feature.home.presentation.home

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.quarivel.khabbir.app.extensions.processTags
import com.quarivel.khabbir.app.extensions.setOnDebouncedClickListener
import com.quarivel.khabbir.feature.home.R
import com.quarivel.khabbir.library.base.utils.OtherUtils
import com.quarivel.khabbir.app.data.model.StoryModel

class HomeAdapter(val myDataset: ArrayList<StoryModel>, var onItemClick: ((data: StoryModel) -> Unit)? = null) : RecyclerView.Adapter<HomeAdapter.MyViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.recycler_home_story_view, parent, false)
        return MyViewHolder(view)
    }

    fun updateData(updates: ArrayList<StoryModel>){
        myDataset.addAll(updates)
        // New items are appended, not swapped in, so pages loaded one after another build up in
        // the list. The full refresh redraws every visible row.
        notifyDataSetChanged()
    }

    fun resetData(){
        myDataset.clear()
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        val item = myDataset[position]

        holder.view.findViewById<AppCompatTextView>(R.id.tv_title)?.text = item.title

        item.tags?.let { tags ->
            holder.view.findViewById<AppCompatTextView>(R.id.tv_tags)?.processTags(tags)
        }

        // Both branches set the visibility because rows are recycled. Without the GONE branch, a
        // row that last showed a fee would keep showing it for a story with no fee.
        item.specialFees?.let {
            holder.view.findViewById<AppCompatTextView>(R.id.tv_feesAmount).visibility = View.VISIBLE
            holder.view.findViewById<AppCompatTextView>(R.id.tv_feesAmount).text = it.amount.toString()
        } ?: run { holder.view.findViewById<AppCompatTextView>(R.id.tv_feesAmount).visibility = View.GONE }

        // The range is shown only when both times are present. Otherwise the row falls back to
        // createdAt.
        if(OtherUtils.notNull(item.fromTime, item.toTime)){
            holder.view.findViewById<AppCompatTextView>(R.id.tv_timestamp).text = "${OtherUtils.formattedDateForStory(item.fromTime!!)} - ${OtherUtils.formattedDateForStory(item.toTime!!)}"
        }else{
            holder.view.findViewById<AppCompatTextView>(R.id.tv_timestamp).text = OtherUtils.formattedDateForStory(item.createdAt).toString()
        }
    }

    override fun getItemCount() = myDataset.size

    inner class MyViewHolder(val view: View) : RecyclerView.ViewHolder(view) {
        init {
            itemView.setOnDebouncedClickListener {
                // adapterPosition is read at click time, so the callback gets the item currently
                // bound to this recycled holder.
                onItemClick?.invoke(myDataset[adapterPosition])
            }
        }
    }
}
