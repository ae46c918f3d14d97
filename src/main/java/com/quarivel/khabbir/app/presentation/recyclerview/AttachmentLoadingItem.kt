/*
 * Represents an attachment whose upload is still in progress, carrying only the FileUploadModel
 * being sent. Parcel writing hands off to that model and the CREATOR reads it back, the same way
 * AttachmentFailedItem does, so the extension functions can move one model between the loading and
 * failed states.
 */
package com.quarivel.khabbir.app.presentation.recyclerview

import android.os.Parcel
import android.os.Parcelable

import com.quarivel.khabbir.app.data.model.FileUploadModel
import com.quarivel.khabbir.library.base.model.BaseAttachmentItem

class AttachmentLoadingItem(val fileUploadModel: FileUploadModel) : BaseAttachmentItem() {

    override fun writeToParcel(dest: Parcel, flags: Int) {
        fileUploadModel.writeToParcel(dest, 0)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<AttachmentLoadingItem> =
            object : Parcelable.Creator<AttachmentLoadingItem> {
                override fun createFromParcel(scope: Parcel): AttachmentLoadingItem {
                    return AttachmentLoadingItem(FileUploadModel.CREATOR.createFromParcel(scope))
                }

                override fun newArray(size: Int): Array<AttachmentLoadingItem?> =
                    arrayOfNulls(size)
            }
    }
}
