/*
 * Queues files with the system DownloadManager and maps each DownloadManager id to the caller's
 * trackingId. A broadcast receiver, live only between register and unregister, catches each
 * completion, looks up the download's final status, and reports success or failure to the
 * listener. A completion that arrives while no receiver is registered is never reported.
 */
package com.quarivel.khabbir.app.utils

import android.app.DownloadManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import com.quarivel.khabbir.app.data.model.FileAttachment
import timber.log.Timber

/**
 * Downloads attachments with the system DownloadManager into DownloadUtils' folder and tells the
 * listener, by trackingId, when each one ends.
 */
class DownloadManagerHelper(val context: Context) {

    companion object {
        fun getInstance(context: Context, listener: Listener): DownloadManagerHelper =
            DownloadManagerHelper(context).also { it.listener = listener }
    }

    interface Listener {
        fun downloadStatusUpdate(trackingId: Int, success: Boolean)
    }

    private var listener: Listener? = null
    private var onDownloadComplete: BroadcastReceiver? = null
    private val downloads = HashMap<Long, Int>()
    private val downloadManager by lazy { context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager }

    fun register() {
        // The null check keeps a second call from registering another receiver.
        if (onDownloadComplete == null) {
            onDownloadComplete = object : BroadcastReceiver() {
                override fun onReceive(context: Context, intent: Intent) {
                    val id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1)
                    // Removing the entry means each trackingId is reported at most once. Ids not
                    // queued by this helper are ignored.
                    val trackingId = downloads.remove(id) ?: return
                    var success = false
                    downloadManager.query(DownloadManager.Query().setFilterById(id))?.use {
                        // Success needs a row for the download whose status is STATUS_SUCCESSFUL.
                        // A failed download, or one with no row, reports false.
                        success = it.moveToFirst() &&
                                it.getInt(it.getColumnIndex(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_SUCCESSFUL
                    }
                    Timber.i("Download $trackingId ended $success")
                    listener?.downloadStatusUpdate(trackingId, success)
                }
            }
            context.registerReceiver(onDownloadComplete, IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE))
        }
    }

    fun unregister() {
        onDownloadComplete?.let { context.unregisterReceiver(it) }
        onDownloadComplete = null
    }

    fun download(attachment: FileAttachment, trackingId: Int) {
        // An attachment without fullPath is skipped, and the listener hears nothing about it.
        val path = attachment.fullPath ?: return
        val request = DownloadManager.Request(Uri.parse(path))
            .setTitle(attachment.originalName)
            .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
            .setDestinationUri(Uri.fromFile(DownloadUtils.downloadedFile(context, path)))
        // enqueue returns the id that the completion broadcast later carries in EXTRA_DOWNLOAD_ID.
        downloads[downloadManager.enqueue(request)] = trackingId
    }
}
