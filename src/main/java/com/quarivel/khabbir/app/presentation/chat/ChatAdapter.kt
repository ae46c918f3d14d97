/*
 * Shows a chat conversation in a RecyclerView, picking one of two row layouts from each message's
 * messageFrom.from value. Rows are bound in two steps: prepareUi shows the container for the
 * message type, then bind fills it and sets the upload and download controls for the message
 * state. The adapter keeps one mutable message list that every public method edits in place before
 * notifying the view. Rows for pending uploads are found again by trackingId, so the server result
 * can replace them, mark them failed or refresh them after a download.
 */
package com.quarivel.khabbir.app.presentation.chat

import android.graphics.Bitmap
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.URLUtil
import android.widget.ProgressBar
import androidx.annotation.CallSuper
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import coil.api.load
import coil.size.Scale
import coil.transform.RoundedCornersTransformation
import com.quarivel.khabbir.R
import com.quarivel.khabbir.app.data.model.FileAttachment
import com.quarivel.khabbir.app.data.model.MessageDAM
import com.quarivel.khabbir.app.data.model.MessageFrom
import com.quarivel.khabbir.app.data.model.MessageStatus
import com.quarivel.khabbir.app.data.model.MessageType
import com.quarivel.khabbir.app.data.model.getName
import com.quarivel.khabbir.app.data.model.isDownloaded
import com.quarivel.khabbir.app.extensions.removeOnDebouncedClickListener
import com.quarivel.khabbir.app.extensions.setOnDebouncedClickListener
import com.quarivel.khabbir.library.base.utils.AttachmentUtils
import de.hdodenhof.circleimageview.CircleImageView
import java.io.File
import kotlin.properties.Delegates
import timber.log.Timber

/**
 * The callbacks are vars that onBindViewHolder reads on each bind, so a new callback reaches a row
 * only when that row is bound again. downloadAttached and retryListener also receive the message's
 * trackingId, which the update methods below use to find the row.
 */
class ChatAdapter(
    internal val messageList: MutableList<MessageDAM>,
    var onPreview: ((FileAttachment) -> Unit)? = null,
    var downloadAttached: ((FileAttachment, Int) -> Unit)? = null,
    var retryListener: ((String, Int) -> Unit)? = null            // File path
) : RecyclerView.Adapter<ChatAdapter.MessageViewHolder>() {

    /**
     * viewType is the messageFrom.from value returned by getItemViewType. OWN inflates the
     * end-aligned layout and OTHER the start-aligned one; any other value throws
     * NullPointerException.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MessageViewHolder =
        when (viewType) {
            MessageFrom.OWN.from -> OwnMessageViewHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.chat_adapter_item_end, parent, false)
            )
            MessageFrom.OTHER.from -> OtherMessageViewHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.chat_adapter_item_start, parent, false)
            )
            else -> throw NullPointerException()
        }


    /**
     * prepareUi runs before bind, so the container for this message type is visible before bind
     * fills its views.
     */
    override fun onBindViewHolder(holder: MessageViewHolder, position: Int) {
        val message = messageList[position]
        holder.prepareUi(message.type)
        holder.bind(message, onPreview, downloadAttached, retryListener)
    }

    override fun getItemCount() = messageList.size

    /**
     * A message with a null messageFrom throws here, so every item in the list, placeholders
     * included, must have a sender side.
     */
    override fun getItemViewType(position: Int) = messageList[position].messageFrom?.from ?: throw NullPointerException()

    /**
     * Replaces the contents of the same list object that was passed to the constructor. The
     * incoming order is kept; unlike addItems, nothing is sorted or deduplicated.
     */
    fun swapItems(data: List<MessageDAM>) {
        messageList.clear()
        messageList.addAll(data)
        notifyDataSetChanged()
    }

    /**
     * Merges by id. An incoming item is added only if no current item has the same id, and items
     * already present are never overwritten. The whole list is then sorted by id, largest first.
     * For ids ordered 5 > 4 > 3, a list [5, 3] merged with [4, 5] adds only 4 and becomes [5, 4,
     * 3].
     */
    fun addItems(data: List<MessageDAM>) {
        val oldSize = messageList.size
        data.forEach {newItem ->
            val oldItem = messageList.find { it.id == newItem.id }
            if (oldItem == null) {
                messageList.add(newItem)
            }
        }
        // sortedByDescending returns a new list, so its contents are copied back into messageList
        // to keep the same list object. The sort is stable, so items with equal ids keep their
        // relative order.
        val sorted = messageList.sortedByDescending { it.id }
        messageList.clear()
        messageList.addAll(sorted)
        notifyDataSetChanged()
    }


    /**
     * Inserts at index 0, which is where addItems puts the largest id. There is no id check, so a
     * later addItems call can still add a server copy of the same message.
     */
    fun addItem(item: MessageDAM) {
        this.messageList.add(0, item)
        notifyDataSetChanged()
    }

    /**
     * Drops every pending upload row. After this, updateItemSuccess and updateItemFailure find no
     * row for those trackingIds and do nothing.
     */
    fun clearOnProgressItems() {
        val removedList = messageList.filter { it.state == MessageStatus.PROGRESS }
        messageList.removeAll(removedList)
        notifyDataSetChanged()
    }

    /**
     * Every view reference starts as null and is filled by a subclass's init. All uses go through
     * ?. so a view missing from a layout is skipped without an error. Only the other-sender holder
     * sets usernameView and userProfilePic.
     */
    open class MessageViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var timeView: AppCompatTextView? = null
        var messageView: AppCompatTextView? = null
        var userProfilePic: CircleImageView? = null
        var documentNameAttached: AppCompatTextView? = null
        var btnDocDownload: AppCompatImageView? = null
        var progressDocDownload: AppCompatImageView? = null
        var errorDocUpload: AppCompatTextView? = null
        var btnMediaDownload: AppCompatImageView? = null
        var progressMediaDownload: AppCompatImageView? = null
        var mediaAttachmentPreview: AppCompatImageView? = null
        var progressMediaUpload: ProgressBar? = null
        var errorMediaUpload: AppCompatTextView? = null
        var usernameView: AppCompatTextView? = null
        var playVideoIcon: AppCompatImageView? = null

        /**
         * Each non-null assignment, even of the same value, starts a new Coil load into the
         * preview with a crossfade and FIT scaling. A string that URLUtil accepts as a URL is
         * loaded as a URL; any other string is loaded as a File. Exceptions are logged, not
         * rethrown.
         */
        protected var url: String? by Delegates.observable<String?>(
            null
        ) { property, oldValue, newValue ->
            newValue?.let { path ->
                try {
                    if (URLUtil.isValidUrl(path)) {
                        //it's online link
                        mediaAttachmentPreview?.load(path) {
                            crossfade(true)
                            scale(Scale.FIT)
                        }
                    } else {
                        //create a file to pass it to coil
                        mediaAttachmentPreview?.load(File(path)) {
                            crossfade(true)
                            scale(Scale.FIT)
                        }
                    }
                    mediaAttachmentPreview?.invalidate()
                } catch (e: Exception) {
                    Timber.i(e.message)
                }
            }
        }

        /**
         * Each assignment loads the bitmap into the preview with FILL scaling, where the url path
         * uses FIT. Exceptions are logged.
         */
        protected var bitmap: Bitmap? by Delegates.observable<Bitmap?>(
            null
        ) { property, oldValue, newValue ->
            try {
                mediaAttachmentPreview?.load(newValue) {
                    crossfade(true)
                    scale(Scale.FILL)
                }
            } catch (e: Exception) {
                Timber.i(e.message)
            }

        }

        /**
         * Subclasses must call super because the shared views are filled here. Only the branch for
         * the message type touches its views, and prepareUi has already hidden the containers for
         * the other types.
         */
        @CallSuper
        open fun bind(
            message: MessageDAM,
            onPreview: ((FileAttachment) -> Unit)?,
            downloadAttached: ((FileAttachment, Int) -> Unit)?,
            retryListener: ((String, Int) -> Unit)?
        ) {

            Timber.i("### ${message.toString()}")
            val time = message.updatedAt
            time?.let { timeView?.text = time }
            when (message.type) {
                MessageType.TEXT -> {
                    messageView?.text = message.body

                }
                MessageType.MEDIA -> {
                    // A sent message takes its mime type from the server attachment, and a pending
                    // or failed one takes it from the local upload model. If the chosen source has
                    // no mime type, bind throws.
                    val mimeType = if (message.state == MessageStatus.SUCCESS) {
                        message.attachment?.mimeType
                    } else {
                        message.fileUploadModel?.mimeType
                    } ?: throw NullPointerException()

                    //determine if the mimeType is video or not
                    val isVideo = AttachmentUtils.isVideo(mimeType)
                    //determine the path to read from image url or thumbnail if video
                    val path = if (message.state == MessageStatus.SUCCESS) {
                        // For a sent video the preview is the first thumbnail's path, so an empty
                        // thumbnail list throws on get(0). A sent image uses its full path.
                        if (isVideo) message.attachment?.thumbnails?.get(0)?.path
                        else message.attachment?.fullPath
                    } else {
                        message.fileUploadModel?.path
                    }
                    // URLUtil.isValidUrl returns false for null, so a null path goes to the else
                    // branch and throws there. A local path is turned into a bitmap by
                    // AttachmentUtils.getThumbNailImage, using the mime type.
                    if (URLUtil.isValidUrl(path)) {
                        url = path
                    } else {
                        bitmap = AttachmentUtils.getThumbNailImage(path ?: throw NullPointerException(), mimeType)
                    }

                    showVideoIndicator(isVideo)

                    // Holders are recycled, so every state sets the visibility of each upload and
                    // download view it uses. Otherwise a previous row's state would show through;
                    // for the same reason only a sent file's preview keeps a click handler.
                    mediaAttachmentPreview?.removeOnDebouncedClickListener()
                    when (message.state) {
                        MessageStatus.SUCCESS -> {
                            message.attachment?.let {
                                // isDownloaded is checked with the row's context, and its result
                                // decides whether showDownload shows a working download button.
                                val downloaded =
                                    message.isDownloaded(itemView.context)
                                showDownload(
                                    downloaded,
                                    downloadAttached,
                                    it,
                                    message.trackingId,
                                    false
                                )


                            }
                            // The attachment is read again when the preview is tapped, so a null
                            // attachment throws at tap time.
                            mediaAttachmentPreview?.setOnDebouncedClickListener {
                                onPreview?.invoke(
                                    message.attachment ?: throw NullPointerException()
                                )
                            }
                            progressMediaUpload?.visibility = View.GONE
                            errorMediaUpload?.visibility = View.GONE
                        }
                        // While uploading, the upload spinner is shown and both download controls
                        // are hidden. The error view stays INVISIBLE, so it keeps its space in the
                        // layout.
                        MessageStatus.PROGRESS -> {
                            progressMediaUpload?.visibility = View.VISIBLE
                            errorMediaUpload?.visibility = View.INVISIBLE
                            btnMediaDownload?.visibility = View.INVISIBLE
                            progressMediaDownload?.visibility = View.GONE
                        }
                        MessageStatus.FAILED -> {
                            progressMediaUpload?.visibility = View.GONE
                            errorMediaUpload?.visibility = View.VISIBLE
                            btnMediaDownload?.visibility = View.INVISIBLE
                            progressMediaDownload?.visibility = View.INVISIBLE
                            // The spinner is shown and the error view hidden as soon as the user
                            // taps. The row stays FAILED in the list until updateItemSuccess or
                            // updateItemFailure rebinds it. The retry receives the local upload
                            // path, and a missing path throws.
                            errorMediaUpload?.setOnClickListener {
                                progressMediaUpload?.visibility = View.VISIBLE
                                errorMediaUpload?.visibility = View.GONE
                                retryListener?.invoke(
                                    message.fileUploadModel?.path ?: throw NullPointerException(),
                                    message.trackingId
                                )
                            }
                        }
                    }
                }
                MessageType.DOC -> {
                    // Only a sent document's name opens it; a recycled holder drops the old handler.
                    documentNameAttached?.removeOnDebouncedClickListener()
                    when (message.state) {
                        MessageStatus.FAILED -> {
                            // Until the upload succeeds, the name comes from the local upload
                            // model; once it succeeds, it comes from the attachment's
                            // originalName.
                            documentNameAttached?.text = message.fileUploadModel?.getName()
                            errorDocUpload?.visibility = View.VISIBLE
                            btnDocDownload?.visibility = View.INVISIBLE
                            progressDocDownload?.visibility = View.INVISIBLE
                            // Tapping hides only the error view; no document progress is shown.
                            // The local path and trackingId go to retryListener, and a missing
                            // path throws.
                            errorDocUpload?.setOnDebouncedClickListener {
                                errorDocUpload?.visibility = View.GONE
                                retryListener?.invoke(
                                    message.fileUploadModel?.path ?: throw NullPointerException(),
                                    message.trackingId
                                )
                            }
                        }
                        MessageStatus.PROGRESS -> {
                            documentNameAttached?.text = message.fileUploadModel?.getName()
                            errorDocUpload?.visibility = View.INVISIBLE
                            btnDocDownload?.visibility = View.INVISIBLE
                            progressDocDownload?.visibility = View.GONE
                        }
                        MessageStatus.SUCCESS -> {
                            errorDocUpload?.visibility = View.GONE
                            documentNameAttached?.text = message.attachment?.originalName
                            //handle preview
                            message.attachment?.let { attachment ->
                                val downloaded =
                                    message.isDownloaded(itemView.context)
                                showDownload(
                                    downloaded,
                                    downloadAttached,
                                    attachment,
                                    message.trackingId,
                                    true
                                )
                                // Set only when the attachment exists, so a sent document without
                                // an attachment has no preview handler.
                                documentNameAttached?.setOnDebouncedClickListener {
                                    onPreview?.invoke(attachment)
                                }
                            }
                        }
                    }
                }
            }
        }

        /**
         * The base version does nothing. Each subclass shows the single container for the message
         * type in its own layout.
         */
        open fun prepareUi(type: MessageType) {

        }

        protected fun showVideoIndicator(show: Boolean) {
            playVideoIcon?.visibility = if (show) View.VISIBLE else View.GONE
        }

        /**
         * isDoc chooses between the document and media download controls; otherwise both branches
         * do the same thing. When the file is not yet downloaded, a tap swaps the button for its
         * progress view and calls downloadAttached. The row stays that way until
         * updateDownloadStatus rebinds it and isDownloaded is checked again.
         */
        protected fun showDownload(
            downloaded: Boolean,
            downloadAttached: ((FileAttachment, Int) -> Unit)?,
            attachment: FileAttachment,
            trackingId: Int,
            isDoc: Boolean
        ) {
            if (!downloaded) {
                if (isDoc) {
                    btnDocDownload?.visibility = View.VISIBLE
                    progressDocDownload?.visibility = View.INVISIBLE
                    btnDocDownload?.setOnDebouncedClickListener {
                        btnDocDownload?.visibility = View.INVISIBLE
                        progressDocDownload?.visibility = View.VISIBLE
                        downloadAttached?.invoke(attachment, trackingId)
                    }
                } else {
                    btnMediaDownload?.visibility = View.VISIBLE
                    progressMediaDownload?.visibility = View.INVISIBLE
                    btnMediaDownload?.setOnDebouncedClickListener {
                        btnMediaDownload?.visibility = View.INVISIBLE
                        progressMediaDownload?.visibility = View.VISIBLE
                        downloadAttached?.invoke(attachment, trackingId)
                    }
                }
            } else {
                // A downloaded file still shows its button, with no download handler left from a
                // recycled row. Only isSelected below tells the two states apart.
                if (isDoc) {
                    progressDocDownload?.visibility = View.INVISIBLE
                    btnDocDownload?.visibility = View.VISIBLE
                    btnDocDownload?.removeOnDebouncedClickListener()
                } else {
                    progressMediaDownload?.visibility = View.INVISIBLE
                    btnMediaDownload?.visibility = View.VISIBLE
                    btnMediaDownload?.removeOnDebouncedClickListener()
                }
            }
            // Set after both branches, so a recycled button never keeps the previous row's
            // selected flag.
            if (isDoc) btnDocDownload?.isSelected = downloaded else btnMediaDownload?.isSelected =
                downloaded
        }


    }

    /**
     * Takes its view references from the end-aligned layout. It has no username or profile picture
     * views, so those stay null and the base bind skips them.
     */
    class OwnMessageViewHolder(val view: View) : MessageViewHolder(view) {
        init {
            timeView = itemView.findViewById(R.id.tv_timeView)
            messageView = itemView.findViewById(R.id.tv_body_view_e)
            mediaAttachmentPreview = itemView.findViewById(R.id.img_attachement)
            documentNameAttached = itemView.findViewById(R.id.tv_document_name)
            playVideoIcon = itemView.findViewById(R.id.icon_play_video)
            btnMediaDownload = itemView.findViewById(R.id.action_download_attachment)
            progressMediaDownload = itemView.findViewById(R.id.progress_attachment)
            btnDocDownload = itemView.findViewById(R.id.action_download_docs)
            progressDocDownload = itemView.findViewById(R.id.progress_docs)
            progressMediaUpload = itemView.findViewById(R.id.progress_bar_e)
            errorMediaUpload = itemView.findViewById(R.id.error_view_e)
            errorDocUpload = itemView.findViewById(R.id.error_doc_view_e)
        }

        override fun bind(
            message: MessageDAM,
            onPreview: ((FileAttachment) -> Unit)?,
            downloadAttached: ((FileAttachment, Int) -> Unit)?,
            retryListener: ((String, Int) -> Unit)?
        ) {
            super.bind(message, onPreview, downloadAttached, retryListener)

        }

        /**
         * Exactly one of the three containers is visible for each type. The containers are looked
         * up with findViewById on every bind rather than kept in fields.
         */
        override fun prepareUi(type: MessageType) {
            when (type) {
                MessageType.DOC -> {
                    itemView.findViewById<ConstraintLayout>(R.id.document_container_end).visibility =
                        View.VISIBLE
                    itemView.findViewById<ConstraintLayout>(R.id.body_container_end).visibility =
                        View.GONE
                    itemView.findViewById<ConstraintLayout>(R.id.attachment_container_end).visibility =
                        View.GONE
                }
                MessageType.TEXT -> {
                    itemView.findViewById<ConstraintLayout>(R.id.body_container_end).visibility =
                        View.VISIBLE
                    itemView.findViewById<ConstraintLayout>(R.id.document_container_end).visibility =
                        View.GONE
                    itemView.findViewById<ConstraintLayout>(R.id.attachment_container_end).visibility =
                        View.GONE
                }
                MessageType.MEDIA -> {
                    itemView.findViewById<ConstraintLayout>(R.id.attachment_container_end).visibility =
                        View.VISIBLE
                    itemView.findViewById<ConstraintLayout>(R.id.body_container_end).visibility =
                        View.GONE
                    itemView.findViewById<ConstraintLayout>(R.id.document_container_end).visibility =
                        View.GONE
                }
            }
        }
    }

    /**
     * Takes its view references from the start-aligned layout. Unlike the own-message holder, it
     * also keeps the sender's name and picture views.
     */
    class OtherMessageViewHolder(val view: View) : MessageViewHolder(view) {
        init {
            timeView = itemView.findViewById(R.id.tv_timeView_s)
            messageView = itemView.findViewById(R.id.tv_body_view_s)
            mediaAttachmentPreview = itemView.findViewById(R.id.img_attachement_s)
            documentNameAttached = itemView.findViewById(R.id.tv_document_name_s)
            playVideoIcon = itemView.findViewById(R.id.icon_play_video_s)
            btnMediaDownload = itemView.findViewById(R.id.action_download_attachment_s)
            progressMediaDownload = itemView.findViewById(R.id.progress_attachment_s)
            btnDocDownload = itemView.findViewById(R.id.action_download_docs_s)
            progressDocDownload = itemView.findViewById(R.id.progress_docs_s)
            usernameView = itemView.findViewById(R.id.tv_username)
            userProfilePic = itemView.findViewById(R.id.img_user_profile_pic)
            progressMediaUpload = itemView.findViewById(R.id.progress_bar_s)
            errorMediaUpload = itemView.findViewById(R.id.error_view_s)
            errorDocUpload = itemView.findViewById(R.id.error_doc_view_s)


        }

        override fun bind(
            message: MessageDAM,
            onPreview: ((FileAttachment) -> Unit)?,
            downloadAttached: ((FileAttachment, Int) -> Unit)?,
            retryListener: ((String, Int) -> Unit)?
        ) {
            super.bind(message, onPreview, downloadAttached, retryListener)

            // The sender's name and picture are set only when the message has a user. The picture
            // loads through Coil with a placeholder drawable and a corner radius of 10.
            message.user?.let { user ->

                usernameView?.text = user.name
                userProfilePic?.load(user.profileImage) {
                    crossfade(true)
                    placeholder(R.drawable.ic_profile_placeholder)
                    transformations(RoundedCornersTransformation(10.0f))
                }
            }
        }

        override fun prepareUi(type: MessageType) {
            when (type) {
                MessageType.DOC -> {
                    itemView.findViewById<ConstraintLayout>(R.id.document_container_start).visibility =
                        View.VISIBLE
                    itemView.findViewById<ConstraintLayout>(R.id.body_container_start).visibility =
                        View.GONE
                    itemView.findViewById<ConstraintLayout>(R.id.attachment_container_start).visibility =
                        View.GONE
                }
                MessageType.TEXT -> {
                    itemView.findViewById<ConstraintLayout>(R.id.body_container_start).visibility =
                        View.VISIBLE
                    itemView.findViewById<ConstraintLayout>(R.id.document_container_start).visibility =
                        View.GONE
                    itemView.findViewById<ConstraintLayout>(R.id.attachment_container_start).visibility =
                        View.GONE
                }
                MessageType.MEDIA -> {
                    itemView.findViewById<ConstraintLayout>(R.id.attachment_container_start).visibility =
                        View.VISIBLE
                    itemView.findViewById<ConstraintLayout>(R.id.body_container_start).visibility =
                        View.GONE
                    itemView.findViewById<ConstraintLayout>(R.id.document_container_start).visibility =
                        View.GONE
                }
            }
        }
    }

    /**
     * Finds the pending row by trackingId; with no match nothing changes. If the list already
     * holds an item with the server copy's id, the pending row is only removed. Otherwise the
     * server copy takes the row's place. For example, a pending row at index 0 with trackingId 7
     * and a server id not yet in the list is replaced at index 0, and notifyItemChanged(0) rebinds
     * it.
     */
    fun updateItemSuccess(trackingId: Int, item: MessageDAM) {
        val index = messageList.indexOfFirst { message -> message.trackingId == trackingId }

        // A poll may have brought the server copy already; then the placeholder only goes away.
        if (index != -1 && messageList.any { it.id == item.id }) {
            messageList.removeAt(index)
            notifyItemRemoved(index)
        } else if (index != -1) {
            //here we are getting the item at the before progressed
            val currItem = messageList[index]
            //here we are updating the item to be drawn again (if exists)
            item.type = currItem.type
            item.trackingId = currItem.trackingId
            item.messageFrom = currItem.messageFrom
            item.state = MessageStatus.SUCCESS
            //here we are putting in the same place.
            messageList[index] = item
            Timber.i("updated trackingId $trackingId index $index Item $item ")
            notifyItemChanged(index)
        }
    }

    /**
     * success is only logged. Rebinding the row checks isDownloaded again, and that check alone
     * decides whether the download button comes back or the file shows as downloaded.
     */
    fun updateDownloadStatus(trackingId: Int, success: Boolean) {
        val index = messageList.indexOfFirst { message -> message.trackingId == trackingId }
        if (index != -1) {
            Timber.i("Download update $success")
            notifyItemChanged(index)
        }
    }


    /**
     * The state is changed on the existing object, so the assignment stores the same reference
     * again. The rebind then shows the error view with its retry handler.
     */
    fun updateItemFailure(trackingId: Int) {
        val index = messageList.indexOfFirst { message -> message.trackingId == trackingId }
        if (index != -1) {
            val currItem = messageList[index]
            currItem.state = MessageStatus.FAILED
            messageList[index] = currItem
            notifyItemChanged(index)
        }
    }

}
