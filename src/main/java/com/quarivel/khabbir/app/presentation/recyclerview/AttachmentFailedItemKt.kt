/*
 * Turns a failed item back into a loading item, keeping its upload model and tracking id.
 */
package com.quarivel.khabbir.app.presentation.recyclerview

fun AttachmentFailedItem.toLoadingItem(): AttachmentLoadingItem {
    return AttachmentLoadingItem(fileUploadModel)
        .also {
            it.trackingId = trackingId
        }
}
