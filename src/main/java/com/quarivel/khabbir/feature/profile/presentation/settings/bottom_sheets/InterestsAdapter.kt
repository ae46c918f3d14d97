/*
 * Binds a list of current interests to selectable text chips. setData replaces the list through a
 * delegated property. The listener installed by setOnDebouncedClickListener runs the caller's code
 * with a position, then redraws that row from its selected flag.
 */
package com.quarivel.khabbir.feature.profile.presentation.settings.bottom_sheets

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.quarivel.khabbir.app.data.model.InterestsCurrentDAM
import com.quarivel.khabbir.app.extensions.setOnDebouncedClickListener
import com.quarivel.khabbir.feature.profile.R

typealias Option = InterestsCurrentDAM

/**
 * Interest chips of the settings sheet. A tap reports its position; the listener flips the
 * item's selected flag and the chip is redrawn with it.
 */
class InterestsAdapter : RecyclerView.Adapter<InterestsAdapter.MyViewHolder>() {

    var onDebouncedClickListener: ((Int) -> Unit)? = null

    private var options: MutableList<Option> by InterestsAdapterObservableProperty(null, arrayListOf(), this)

    @JvmName("setDebouncedClickListener")
    fun setOnDebouncedClickListener(listener: (Int) -> Unit) {
        // The caller's code runs first, so notifyItemChanged rebinds with the updated flag;
        // assigning the property directly skips this redraw.
        onDebouncedClickListener = { listener(it); notifyItemChanged(it) }
    }

    fun setData(list: ArrayList<InterestsCurrentDAM>) {
        options = list
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = MyViewHolder(
        LayoutInflater.from(parent.context).inflate(R.layout.profile_intereset_item, parent, false) as TextView, this
    )

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        holder.view.text = options[position].name
        holder.view.isSelected = options[position].selected
        // The click action is rebuilt on every bind with the current position, so a recycled
        // holder never reports the row it showed before.
        holder.view.setOnDebouncedClickListener(PositionClickAction(holder, position))
    }

    override fun getItemCount() = options.size

    class MyViewHolder(val view: TextView, val adapter: InterestsAdapter) : RecyclerView.ViewHolder(view)
}
