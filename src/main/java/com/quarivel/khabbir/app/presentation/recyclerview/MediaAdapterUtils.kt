/*
 * Builds loading items for file paths and hands out their tracking ids from one counter shared
 * across the process.
 */
package com.quarivel.khabbir.app.presentation.recyclerview

import com.quarivel.khabbir.app.data.model.FileUploadModel
import com.quarivel.khabbir.library.base.utils.AttachmentUtils

object MediaAdapterUtils {

    var trackingId = 0
    fun createMediaItemLoading(path: String): AttachmentLoadingItem {

        return AttachmentLoadingItem(
            FileUploadModel(path, AttachmentUtils.getContentType(path))
        )
            .also {
                it.trackingId = generateTrackingId()
            }
    }

    /**
     * The pre-increment makes the first id 1, and each call returns a new, larger value.
     */
    fun generateTrackingId(): Int {
        return ++trackingId
    }
}
