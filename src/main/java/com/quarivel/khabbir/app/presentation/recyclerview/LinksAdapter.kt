/*
 * Shows link strings in a RecyclerView, each row with the URL, a delete button and a whole-row
 * click for preview. Assigning links redraws every row, while isEditMode is read only at bind
 * time, so changing it shows once rows are rebound. Until callers register callbacks through the
 * two setters, clicks do nothing.
 */
package com.quarivel.khabbir.app.presentation.recyclerview

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView

import com.quarivel.khabbir.R
import com.quarivel.khabbir.app.extensions.setOnDebouncedClickListener

import kotlin.properties.Delegates

import timber.log.Timber

class LinksAdapter : RecyclerView.Adapter<LinksAdapter.MyViewHolder>() {

    /**
     * Only assigning a new list triggers the refresh.
     */
    var links: List<String> by Delegates.observable(emptyList()) { property, oldValue, newValue ->
        notifyDataSetChanged()
    }
    var isEditMode = true
    private var onDebouncedDeleteClickListener: ((String, position: Int) -> Unit)? = null
    private var onDebouncedPrevieweClickListener: ((String) -> Unit)? = null

    inner class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bind(url: String, position: Int) {
            Timber.i("Tamer" + position)
            val views = itemView
            views.findViewById<AppCompatTextView>(R.id.link_url).apply {
                text = url

            }

        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val itemView = LayoutInflater.from(parent.context)
            .inflate(R.layout.link_list_item, parent, false)
        return MyViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        holder.bind(links[position], position)
        holder.itemView.findViewById<AppCompatImageButton>(R.id.deleteFileAttachmentImageView)
            .apply {
                // INVISIBLE rather than GONE keeps the button's space, so rows keep the same
                // layout in both modes.
                visibility = if (isEditMode) View.VISIBLE
                else View.INVISIBLE
                if (isEditMode) {
                    // Both callbacks look up links with the position captured at bind time, so
                    // they depend on rows being rebound whenever the list changes, which the
                    // observable setter does.
                    setOnDebouncedClickListener {
                        onDebouncedDeleteClickListener?.invoke(links[position], position)
                    }
                }
            }
        holder.itemView.setOnDebouncedClickListener {
            onDebouncedPrevieweClickListener?.invoke(links[position])
        }
    }

    override fun getItemCount() = links.size


    fun setOnDebouncedDeleteClickListener(listener: (String, position: Int) -> Unit) {
        onDebouncedDeleteClickListener = listener
    }

    fun setOnDebouncedViewClickListener(listener: (String) -> Unit) {
        onDebouncedPrevieweClickListener = listener
    }
}
