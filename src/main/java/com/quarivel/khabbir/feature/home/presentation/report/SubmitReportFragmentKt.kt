/*
 * Decides how a tapped attachment is opened: documents go to an external app through a view
 * intent, and everything else goes to the in-app attachment screen.
 */
@file:JvmName("SubmitReportFragmentKt")

package com.quarivel.khabbir.feature.home.presentation.report

import android.content.Intent
import android.net.Uri
import androidx.navigation.fragment.findNavController
import com.quarivel.khabbir.app.data.model.FileAttachment
import com.quarivel.khabbir.library.base.utils.AttachmentUtils
import com.quarivel.khabbir.library.base.utils.OtherUtils

 internal fun SubmitReportFragment.showAttachment(attachement: FileAttachment) {
    // The MIME type alone picks the route. For a document, fullPath is parsed as a Uri and paired
    // with that MIME type.
    if (AttachmentUtils.isDoc(attachement.mimeType)) {
        Intent(Intent.ACTION_VIEW).run {
            setDataAndType(Uri.parse(attachement.fullPath), attachement.mimeType)
            OtherUtils.manageIntent(this, this@showAttachment.context!!)
        }
    } else
        findNavController().navigate(
            SubmitReportFragmentDirections.actionToAttachment(attachement)
        )
}
