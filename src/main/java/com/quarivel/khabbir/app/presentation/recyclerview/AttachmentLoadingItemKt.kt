/*
 * Moves an in-progress item to its failed state, or to a finished AttachmentItem built from the
 * given FileAttachment and the upload's path and MIME type. Both copy the tracking id, so the new
 * item keeps the old one's identity.
 */
package com.quarivel.khabbir.app.presentation.recyclerview

import com.quarivel.khabbir.app.data.model.FileAttachment

fun AttachmentLoadingItem.toFailedItem(): AttachmentFailedItem {
    return AttachmentFailedItem(fileUploadModel)
        .also {
            it.trackingId = trackingId
        }
}

fun AttachmentLoadingItem.toSuccessItem(attachment: FileAttachment): AttachmentItem {
    return AttachmentItem(
        attachment = attachment,
        path = fileUploadModel.path,
        mimeType = fileUploadModel.mimeType
    ).also {
        it.trackingId = trackingId
    }
}
