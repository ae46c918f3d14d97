package com.quarivel.khabbir.feature.profile.presentation.devices.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.quarivel.khabbir.feature.profile.R
import com.quarivel.khabbir.feature.profile.data.model.DeviceSessionDAM

/**
 * The given list is held by reference, so updateData changes the caller's list as well.
 */
class SessionAdapter(private val myDataset: MutableList<DeviceSessionDAM>) :
    RecyclerView.Adapter<SessionAdapter.MyViewHolder>() {

    // Provide a direct reference to each of the views within a data item
    // Used to cache the views within the item layout for fast access
    class MyViewHolder(val view: View) : RecyclerView.ViewHolder(view) {
        lateinit var mTitle: TextView
        lateinit var mLocation: TextView
        lateinit var mStatus: TextView

        init {
            // Looks up each subview of the item row
                mTitle = view.findViewById(R.id.tv_loggedin_item_title)
                mLocation = view.findViewById(R.id.tv_loggedin_item_location)
                mStatus = view.findViewById(R.id.tv_loggedin_item_status)

        }

        fun bind(data: DeviceSessionDAM) {
            mTitle.text = view.resources.getString(data.userAgent.typeNameResource())
            mLocation.text = data.locationValue {
                loggedInTimeFormatted(data, view.resources)
            }
            // Both branches are needed because holders are recycled, and a row reused from the
            // current session would otherwise stay visible.
            if (data.isCurrent) {
                mStatus.visibility = View.VISIBLE
            } else {
                mStatus.visibility = View.GONE
            }
        }
    }

    // Usually involves inflating a layout from XML and returning the holder
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SessionAdapter.MyViewHolder {

        val inflater = LayoutInflater.from(parent.context)
        // Inflate the custom layout
        val itemView = inflater.inflate(R.layout.recycler_view_session_item, parent, false)
        // Return a new holder instance
        return MyViewHolder(itemView)
    }

    /**
     * Updates must be a different list from the one held here, because clearing first would empty
     * both.
     */
    fun updateData(updates: MutableList<DeviceSessionDAM>) {
        myDataset.clear()
        this.myDataset.addAll(updates)
        // Redraws every row, since no per-item changes are worked out.
        notifyDataSetChanged()
    }

    // Involves populating data into the item through holder
    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        // Position is always below getItemCount, so it is within the list.
        holder.bind(myDataset.get(position))
    }

    // Returns the total count of items in the list
    override fun getItemCount(): Int {
        return myDataset.size
    }
}
