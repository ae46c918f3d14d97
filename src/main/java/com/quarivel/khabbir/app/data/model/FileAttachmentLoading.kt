/*
 * Pairs a nullable file path with a nullable MIME type.
 */
package com.quarivel.khabbir.app.data.model

data class FileAttachmentLoading(
    val path: String?,
    val mimeType: String?
)
