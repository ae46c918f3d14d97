/*
 * Adds the attachment flows to ChatFragment: opening the document chooser, the media picker or the
 * camera, uploading a picked file, and opening an attachment. Each started activity uses a request
 * code from ChatFragment, so its result comes back to the fragment under that code.
 */
package com.quarivel.khabbir.app.presentation.chat

import android.content.Intent
import android.net.Uri

import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.RecyclerView

import com.quarivel.khabbir.R
import com.quarivel.khabbir.app.data.model.FileAttachment
import com.quarivel.khabbir.app.presentation.camera.CameraActivity
import com.quarivel.khabbir.app.utils.UploadManager
import com.quarivel.khabbir.library.base.utils.AttachmentUtils
import com.quarivel.khabbir.library.base.utils.OtherUtils

fun ChatFragment.navigateToDocChooser() {
    // Nothing opens when the fragment has no context or the package manager is null.
    context?.also {
        val packageManager = it.packageManager
        packageManager?.let {
            startActivityForResult(
                    Intent.createChooser(AttachmentUtils.createGetContentIntent(AttachmentUtils.GalleryFilterOptions.DOC_ONLY, it), "Select Docs"),
                    ChatFragment.SELECT_DOC_REQUEST
            )
        }
    }
}

fun ChatFragment.navigateToImagePicker() {
    AttachmentUtils.openMediaChooser(this, ChatFragment.SELECT_MEDIA_REQUEST)
}

fun ChatFragment.navigateToCamera() {
    val cameraIntent = Intent(activity, CameraActivity::class.java)
    cameraIntent.putExtra("isVideoEnabled", true)
    startActivityForResult(cameraIntent, ChatFragment.CAMERA_REQUEST)
}

fun ChatFragment.uploadAttachment(path: String, trackingId: Int? = null) {
    // A null trackingId marks a new upload, so a loading placeholder is added to the adapter and
    // its id is used. A given id is used as it is, and no placeholder is added.
    val uploadTrackingId = if (trackingId == null) {
        val mediaItem = ChatAdapterUtils.createMediaItemLoading(path)
        chatAdapter?.addItem(mediaItem)
        mediaItem.trackingId
    } else {
        trackingId
    }
    context?.also {
        UploadManager.getInstance(it, this).upload(path, uploadTrackingId ?: throw NullPointerException())
    }
    // Only the path that added a placeholder scrolls the list to position 0; a passed-in id leaves
    // the scroll position unchanged.
    if (trackingId == null) {
        view!!.findViewById<RecyclerView>(R.id.chat_recycler_view).scrollToPosition(0)
    }
}

fun ChatFragment.showAttachment(attachement: FileAttachment) {
    // Documents open in an external viewer through ACTION_VIEW with their full path and MIME type,
    // and every other type goes to the in-app attachment screen.
    if (AttachmentUtils.isDoc(attachement.mimeType)) {
        val intent = Intent(Intent.ACTION_VIEW)
        val type: String = attachement.mimeType
        intent.setDataAndType(Uri.parse(attachement.fullPath), type)
        OtherUtils.manageIntent(intent, context ?: throw NullPointerException())
    } else {
        findNavController().navigate(ChatFragmentDirections.actionToAttachment(attachement))
    }

}
