/*
 * Shows a list of media attachments in three states (uploading, attached and failed), each with
 * its own layout and view holder. All items sit in one list. The runtime class of an item picks
 * its view type, the view type picks the holder, and onBindViewHolder casts the item back to the
 * class that holder expects. Holders show an image by assigning url or bitmap on BaseViewHolder,
 * whose observers load it into coverImageView with Coil. The click callbacks are stored on the
 * adapter and read only when a click happens, so they can be set before or after binding.
 */
package com.quarivel.khabbir.app.presentation.recyclerview

import android.graphics.Bitmap
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.URLUtil
import android.widget.ImageButton
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import coil.api.load
import coil.size.Scale
import coil.transform.RoundedCornersTransformation
import com.quarivel.khabbir.R
import com.quarivel.khabbir.app.extensions.setOnDebouncedClickListener
import com.quarivel.khabbir.library.base.model.BaseAttachmentItem
import com.quarivel.khabbir.library.base.utils.AttachmentUtils
import com.google.android.material.card.MaterialCardView
import java.io.File
import kotlin.properties.Delegates
import timber.log.Timber

class MediaAttachmentAdapter: RecyclerView.Adapter<MediaAttachmentAdapter.BaseViewHolder<*>>() {

    /**
     * getItemViewType and onCreateViewHolder must use these same constants.
     */
    companion object {
        private const val TYPE_UPLOADING = 0
        private const val TYPE_ATTACHED = 1
        private const val TYPE_FAILED = 2
    }

    /**
     * Backing list. An index here is the adapter position passed to the notify calls and to the
     * callbacks.
     */
    private val attachments: MutableList<BaseAttachmentItem> = arrayListOf()
    /**
     * Called with the item and its position at click time. While this is null, a delete click does
     * nothing.
     */
    private var onDeleteClickListener: ((BaseAttachmentItem, Int) -> Unit)? = null
    private var onRetryListener: ((AttachmentFailedItem, Int) -> Unit)? = null
    private var onViewClickListener: ((AttachmentItem) -> Unit)? = null
    /**
     * If true adds delete button to attachments
     */
    var isEditMode: Boolean = true

    /**
     * The shared counter goes on from where it is, so an upload still running from before this swap
     * keeps an id that no swapped item takes.
     */
    fun swapData(newData: List<BaseAttachmentItem>) {
        // Any trackingId an incoming item already had is overwritten, so callers of updateItem
        // need the ids as they are after the swap.
        for (item in newData)
            item.trackingId = MediaAdapterUtils.generateTrackingId()
        attachments.clear()
        attachments.addAll(newData)
        notifyDataSetChanged()
    }

    /**
     * The item's trackingId is left as given, so the caller sets it if it later wants to find the
     * item with updateItem.
     */
    fun addItem(item: AttachmentLoadingItem) {
        attachments.add(item)
        notifyDataSetChanged()
    }

    /**
     * Replaces only the first item whose trackingId matches. If nothing matches, for example after
     * clearOnProgressItems, the call is ignored. With [A(id 3), B(id 4)], updateItem(failedB, 4)
     * replaces index 1 and rebinds row 1, which may change its view type from uploading to failed.
     */
    fun updateItem(item: BaseAttachmentItem, trackingId: Int) {
        val index = attachments.indexOfFirst { it.trackingId == trackingId }
        if (index != -1) {
            attachments[index] = item
            notifyItemChanged(index)
        }
    }

    /**
     * removeAt throws IndexOutOfBoundsException if position is outside the list.
     */
    fun removeItem(position: Int) {
        attachments.removeAt(position)
        notifyItemRemoved(position)
    }

    fun clearOnProgressItems() {
        // Removes every uploading item and keeps attached and failed items.
        attachments.removeAll { it is AttachmentLoadingItem }
        notifyDataSetChanged()
    }

    /**
     * Any BaseAttachmentItem subclass other than these three throws here.
     */
    override fun getItemViewType(position: Int): Int =
        when (attachments[position]) {
            is AttachmentLoadingItem -> TYPE_UPLOADING
            is AttachmentItem -> TYPE_ATTACHED
            is AttachmentFailedItem -> TYPE_FAILED
            else -> throw IllegalArgumentException("Invalid type of data $position")
        }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<*> {
        val context = parent.context
        return when (viewType) {
            // The inflate calls pass attachToRoot false because RecyclerView attaches the item
            // view itself.
            TYPE_UPLOADING -> {
                LoadingViewHolder(
                        LayoutInflater.from(context)
                                .inflate(
                                        R.layout.attachment_loading_list_item,
                                        parent,
                                        false
                                )
                )
            }
            TYPE_ATTACHED -> {
                AttachedViewHolder(
                        LayoutInflater.from(context)
                                .inflate(
                                        R.layout.attachment_list_item,
                                        parent,
                                        false
                                )
                )
            }
            TYPE_FAILED -> {
                FailedViewHolder(
                        LayoutInflater.from(context)
                                .inflate(
                                        R.layout.attachment_error_list_item,
                                        parent,
                                        false
                                )
                )
            }
            else -> throw IllegalArgumentException("Invalid view type")
        }
    }

    override fun onBindViewHolder(holder: BaseViewHolder<*>, position: Int) {
        // The cast below holds because this holder was created for the view type that
        // getItemViewType derived from this same item's class.
        val item = attachments[position]
        when (holder) {
            is LoadingViewHolder -> holder.bind(item = item as AttachmentLoadingItem)
            is AttachedViewHolder -> holder.bind(item = item as AttachmentItem)
            is FailedViewHolder -> holder.bind(item = item as AttachmentFailedItem)
            else -> throw IllegalArgumentException("Illegal Arg")
        }
    }

    override fun getItemCount(): Int = attachments.size

    fun setOnDeleteItemClickListener(listener: (BaseAttachmentItem, Int) -> Unit) {
        this.onDeleteClickListener = listener
    }

    fun setOnRetryClickListener(listener: (AttachmentFailedItem, Int) -> Unit) {
        this.onRetryListener = listener
    }

    fun setOnAttachmentViewClickListener(listener: (AttachmentItem) -> Unit) {
        this.onViewClickListener = listener
    }

    inner class LoadingViewHolder(val view: View) : BaseViewHolder<AttachmentLoadingItem>(view) {
        override fun bind(item: AttachmentLoadingItem) {
            val fileUploadModel = item.fileUploadModel
            // Only runs when both path and mimeType are set. A thumbnail bitmap is preferred, and
            // the raw path is loaded through the url observer only when no thumbnail comes back.
            if (fileUploadModel?.path != null && fileUploadModel.mimeType != null) {
                val thumbNailImage = AttachmentUtils.getThumbNailImage(fileUploadModel.path!!, fileUploadModel.mimeType!!)
                if(thumbNailImage ==  null)
                    url = fileUploadModel.path
                else
                    bitmap = thumbNailImage
                showVideoIndicator(AttachmentUtils.isVideo(fileUploadModel.mimeType!!))
            }
        }
    }

    inner class AttachedViewHolder(val view: View) : BaseViewHolder<AttachmentItem>(view) {

        /**
         * Read when a click happens rather than captured at bind time, so a recycled holder
         * reports the item it currently shows.
         */
        private var attachedItem: AttachmentItem? = null

        fun onDelete() {
            val deleteButton = view.findViewById<ImageButton>(R.id.deleteAttachmentImageView)
            if(isEditMode) {
                deleteButton.visibility = View.VISIBLE
                deleteButton.setOnDebouncedClickListener {
                    // adapterPosition is read at click time, so it reflects any moves made after
                    // binding.
                    attachedItem?.let { onDeleteClickListener?.invoke(it, adapterPosition) }
                }
            } else {
                deleteButton.visibility = View.GONE
            }
        }

        fun onPreview() {
            view.setOnDebouncedClickListener {
                onViewClickListener?.invoke(attachedItem!!)
            }
        }

        override fun bind(item: AttachmentItem) {
            attachedItem = item
            clear()
            onDelete()
            onPreview()

            // Throws if mimeType is null.
            val isVideo = AttachmentUtils.isVideo(item.mimeType!!)
            showVideoIndicator(isVideo)
            // A video takes the path of its first thumbnail. If that is missing, or the item is
            // not a video, url is still null and the full attachment path is used.
            if(isVideo){
                url = item.attachment?.thumbnails?.get(0)?.path
            }
            if (url == null) {
                url = item.attachment.fullPath
            }
        }
    }

    inner class FailedViewHolder(val view: View) : BaseViewHolder<AttachmentFailedItem>(view) {

        private var failedItem: AttachmentFailedItem? = null

        /**
         * Same delete handling as AttachedViewHolder, but for the failed layout's delete button
         * id.
         */
        fun enableOnDelete() {
            val deleteButton = view.findViewById<AppCompatImageButton>(R.id.delete_failed_attachment)
            if(isEditMode) {
                deleteButton.visibility = View.VISIBLE
                deleteButton.setOnDebouncedClickListener {
                    failedItem?.let { onDeleteClickListener?.invoke(it, adapterPosition) }
                }
            }else{
                deleteButton.visibility = View.GONE
            }
        }

        override fun bind(item: AttachmentFailedItem) {
            failedItem = item
            enableOnDelete()

            val retryContainer = view.findViewById<MaterialCardView>(R.id.retry_container)
            // The listener is set again on each bind and reads failedItem at click time, so retry
            // always reports the currently bound item.
            retryContainer.setOnDebouncedClickListener {
                failedItem?.let { onRetryListener?.invoke(it, adapterPosition) }
            }
            val fileUploadModel = item.fileUploadModel
            // Same thumbnail-or-path choice as LoadingViewHolder, without a video indicator.
            if (fileUploadModel?.path != null && fileUploadModel.mimeType != null) {
                val thumbNailImage = AttachmentUtils.getThumbNailImage(fileUploadModel.path!!, fileUploadModel.mimeType!!)
                if(thumbNailImage ==  null)
                    url = fileUploadModel.path
                else
                    bitmap = thumbNailImage
            }
        }
    }

    abstract inner class BaseViewHolder<T>(itemView: View) : RecyclerView.ViewHolder(itemView) {

        /**
         * Assigning null does nothing. A string that URLUtil accepts as a URL is loaded as a
         * remote image. Anything else is treated as a local file path, so a value like
         * /storage/x.jpg is loaded as a File.
         */
        protected var url: String? by Delegates.observable(null) { _, _, newValue ->
            newValue?.let {
                try {
                    itemView.findViewById<AppCompatImageView>(R.id.coverImageView).also { view: ImageView ->
                        if (URLUtil.isValidUrl(newValue)) {
                            view.load(newValue) {
                                crossfade(true)
                                scale(Scale.FIT)
                                transformations(
                                        RoundedCornersTransformation(10f)
                                )
                            }
                        } else {
                            view.load(File(newValue)) {
                                crossfade(true)
                                scale(Scale.FIT)
                                transformations(
                                        RoundedCornersTransformation(10f)
                                )
                            }
                        }
                        view.invalidate()
                    }
                } catch (t: Exception) {
                    Timber.i(t.message)
                }
            }
        }

        /**
         * Unlike url, this observer runs even for null (as from clear()), and it scales with FILL
         * where url uses FIT.
         */
        protected var bitmap: Bitmap? by Delegates.observable(null) { _, _, newValue ->
            try {
                itemView.findViewById<AppCompatImageView>(R.id.coverImageView).load(newValue) {
                    crossfade(true)
                    scale(Scale.FILL)
                    transformations(
                        RoundedCornersTransformation(10f)
                    )
                }
            } catch (t: Exception) {
                Timber.i(t.message)
            }
        }

        abstract fun bind(item: T)

        protected fun showVideoIndicator(show: Boolean) {
            // Each of the three layouts is expected to contain playVideoImageView, or findViewById
            // returns null here and the call fails.
            val playVideoImageView = itemView.findViewById<AppCompatImageView>(R.id.playVideoImageView)
            playVideoImageView.visibility = if (show) View.VISIBLE else View.GONE
        }

        /**
         * Sets both fields back to null through their observers, so a later url assignment can be
         * told apart from a leftover one.
         */
        protected fun clear() {
            url = null
            bitmap = null
        }
    }

}
