/*
 * Turns a file path into a multipart form part named "file". The part carries the file's name and
 * a request body typed by AttachmentUtils.getContentType.
 */
package com.quarivel.khabbir.app.utils

import com.quarivel.khabbir.library.base.utils.AttachmentUtils
import java.io.File
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody

object AttachmentUtilsExtension {
    /**
     * creates MultipartBody.Part from a file path
     */
    fun multiPartBody(path: String): MultipartBody.Part {
        val file = File(path)
        // The body streams from the file itself, with the media type parsed from the returned
        // content-type string.
        val requestFile = file.asRequestBody(AttachmentUtils.getContentType(path).toMediaType())
        return  MultipartBody.Part.createFormData("file", file.name , requestFile)
    }
}
