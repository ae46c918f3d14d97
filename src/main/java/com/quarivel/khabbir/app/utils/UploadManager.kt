/*
 * Starts file uploads by enqueuing work with the upload service and passes results back to one
 * listener. Each request carries the path, a tracking id and the listener's class name. Results
 * arrive as local broadcasts on "action_fileupload". register creates and registers the receiver,
 * and it must run before results arrive to catch them. unregister removes the receiver and clears
 * it so a later register builds a fresh one.
 */
package com.quarivel.khabbir.app.utils

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.quarivel.khabbir.app.data.model.FileAttachment
import com.quarivel.khabbir.app.services.FileUploadService
import com.quarivel.khabbir.library.base.model.UploadStatus

import timber.log.Timber

class UploadManager(val context: Context) {

    companion object {
        var uploadManager: UploadManager? = null
        /**
         * Each call builds a new manager and replaces the stored one. A receiver registered on the
         * previous manager stays registered until that manager's unregister is called.
         */
        fun getInstance(context: Context, listener: Listener): UploadManager {
            this.uploadManager = UploadManager(context)
            this.uploadManager?.listener = listener
            return this.uploadManager!!

        }
    }

    interface Listener {
        fun uploadStatusSuccess(trackingId: Int, item: FileAttachment)
        fun uploadStatusFailure(trackingid: Int)
    }

    private var listener: Listener? = null
    private var onUploadProgress: BroadcastReceiver? = null
    val uploadStatusFilter by lazy { IntentFilter("action_fileupload") }

    fun register() {
        // Repeated register calls do nothing until unregister clears the receiver, so the same
        // receiver is never registered twice.
        if (onUploadProgress == null) {
            onUploadProgress = object : BroadcastReceiver() {
                override fun onReceive(context: Context, intent: Intent) {
                    // A broadcast without a status counts as success, so it must carry the "data"
                    // extra or the non-null assertion below throws.
                    val uploadStatus =
                        intent.getIntExtra("status", UploadStatus.SUCCESS.value)
                    val trackingId = intent.getIntExtra("trackingId", -1)
                    val listenerName = intent.getStringExtra("listener")
                    Timber.i("Upload status " + uploadStatus + " " + trackingId)
                    // Only deliver updates addressed to the current listener
                    if (listenerName != (listener?.javaClass?.name))
                        return
                    if (uploadStatus == UploadStatus.SUCCESS.value) {
                        val attachment =
                            intent.getParcelableExtra<FileAttachment>("data")
                        listener?.uploadStatusSuccess(trackingId, attachment!!)
                    } else if (uploadStatus == UploadStatus.FAILURE.value) {
                        listener?.uploadStatusFailure(trackingId)
                    }
                }
            }
            LocalBroadcastManager.getInstance(context)
                .registerReceiver(onUploadProgress!!, uploadStatusFilter)
            Timber.i("Upload status update registered fr ${listener?.javaClass?.name}")
        }

    }

    fun unregister() {
        onUploadProgress?.let {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(it)
            Timber.i("Upload status update unregistered")
        }
        onUploadProgress = null
    }

    fun upload(path: String, trackingId: Int) {
        val intent = Intent(context, FileUploadService::class.java)
        intent.putExtra("path", path)
        intent.putExtra("trackingId", trackingId)
        intent.putExtra("listener", listener?.javaClass?.name)
        FileUploadService.enqueueWork(context, intent)
    }
}
