/*
 * Builds placeholder chat messages for the user's own text or attachment while it is still being
 * sent. Each placeholder has id -1, status PROGRESS and a new tracking id from a shared counter,
 * so a later result can be matched back to it.
 */
package com.quarivel.khabbir.app.presentation.chat

import com.quarivel.khabbir.app.data.model.FileUploadModel
import com.quarivel.khabbir.app.data.model.MessageDAM
import com.quarivel.khabbir.app.data.model.MessageFrom
import com.quarivel.khabbir.app.data.model.MessageStatus
import com.quarivel.khabbir.app.data.model.MessageType
import com.quarivel.khabbir.library.base.utils.AttachmentUtils

import timber.log.Timber

object ChatAdapterUtils {

    fun createMediaItemLoading(path: String): MessageDAM {
        val contentType = AttachmentUtils.getContentType(path)
        val model = FileUploadModel(path, contentType)
        // The content type of the path picks the message type: a document type gives DOC, and any
        // other type gives MEDIA.
        val type = if (AttachmentUtils.isDoc(contentType)) {
            MessageType.DOC
        } else {
            MessageType.MEDIA
        }
        return MessageDAM(-1, null, "",
                "", null,null, MessageStatus.PROGRESS,
                generateTrackingId(), MessageFrom.OWN, model, type)
    }

    fun createTextItemLoading(text: String): MessageDAM {
        return MessageDAM(-1, text, "",
                "", null,null, MessageStatus.PROGRESS,
                generateTrackingId(), MessageFrom.OWN, null, MessageType.TEXT)
    }

    /**
     * The counter is raised before it is returned, so the first id is 1 and each later call gets
     * one more than the last.
     */
    fun generateTrackingId(): Int {
        trackingId++
        Timber.i("Tracking ID $trackingId")
        return trackingId
    }

    var trackingId = 0
}
