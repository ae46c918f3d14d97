/*
 * Runs a file upload as background job work. A caller queues an intent carrying a file path, a
 * tracking number and a listener tag through enqueueWork. onHandleWork uploads the file through
 * the common use case and reports the outcome with a local broadcast on "action_fileupload". On
 * success "data" holds the returned attachment, and on failure it holds the original path, so
 * receivers must read "data" according to "status".
 */
package com.quarivel.khabbir.app.services

import android.content.Context
import android.content.Intent
import android.os.Parcelable
import androidx.core.app.JobIntentService
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.quarivel.khabbir.app.data.model.FileAttachment
import com.quarivel.khabbir.app.domain.usecase.CommonUsecase
import com.quarivel.khabbir.library.base.model.UploadStatus
import com.quarivel.khabbir.library.base.presentation.service.InjectionService
import kotlinx.coroutines.runBlocking
import org.kodein.di.generic.instance

class FileUploadService : InjectionService() {

    private val commonUsecase: CommonUsecase by instance()

    override fun onHandleWork(intent: Intent) {
        val path = intent.getStringExtra("path")
        // Defaults to -1 when the extra is absent, and is echoed unchanged in either broadcast.
        val trackingId = intent.getIntExtra("trackingId", -1)
        val listenerTag = intent.getStringExtra("listener")
        // Without a path, nothing is uploaded and no broadcast is sent.
        path?.let {
            // The job lasts until the upload ends and its broadcast is sent.
            runBlocking {
                val responseUpload = commonUsecase.uploadAttachment(it)
                if (responseUpload.success) {
                    // A successful upload whose data is null sends no broadcast at all.
                    responseUpload.data?.let { data ->
                        sendBroadCastSuccess(data, trackingId, listenerTag)
                    }
                } else {
                    sendBroadCastFailure(path, trackingId, listenerTag)
                }
            }
        }
    }

    private fun sendBroadCastSuccess(fileAttachement: FileAttachment?, trackingId: Int, listenerTag: String?) {
        //send broadcast to handle upload
        val intent = Intent("action_fileupload")
        intent.putExtra("status", UploadStatus.SUCCESS.value)
        // The cast picks the Parcelable overload of putExtra, so FileAttachment must implement
        // Parcelable.
        intent.putExtra("data", fileAttachement as Parcelable)
        intent.putExtra("trackingId", trackingId)
        intent.putExtra("listener", listenerTag)
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent)
    }

    private fun sendBroadCastFailure(path: String?, trackingId: Int, listener: String?) {
        //send broadcast to handle upload
        val intent = Intent("action_fileupload")
        intent.putExtra("status", UploadStatus.FAILURE.value)
        intent.putExtra("data", path)
        intent.putExtra("trackingId", trackingId)
        intent.putExtra("listener", listener)
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent)
    }

    companion object {
        /**
         * All work queued for this service class goes through this one job ID.
         */
        const val FILE_UPLOAD_JOB_ID = 117
        fun enqueueWork(context: Context, intent: Intent) {
            JobIntentService.enqueueWork(
                context,
                FileUploadService::class.java,
                FILE_UPLOAD_JOB_ID,
                intent
            )
        }
    }


}
