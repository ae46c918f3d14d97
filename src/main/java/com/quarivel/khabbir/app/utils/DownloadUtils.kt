package com.quarivel.khabbir.app.utils

import android.content.Context
import android.net.Uri
import android.os.Environment
import java.io.File

/**
 * Downloaded attachments are kept in the app's download folder under the last segment of their
 * path.
 */
object DownloadUtils {

    fun downloadedFile(context: Context, fullPath: String): File =
        File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), Uri.parse(fullPath).lastPathSegment ?: fullPath)

    fun isAlreadyDownloaded(context: Context, fullPath: String): Boolean =
        downloadedFile(context, fullPath).exists()
}
