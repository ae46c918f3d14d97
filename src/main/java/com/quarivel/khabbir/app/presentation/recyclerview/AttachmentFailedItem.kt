/*
 * Wraps a FileUploadModel as an attachment item whose upload failed, so it can travel through a
 * Parcel. Writing hands off entirely to the upload model, and the CREATOR rebuilds the item by
 * reading that same model back, so the parcel holds only the model's own fields.
 */
package com.quarivel.khabbir.app.presentation.recyclerview

import android.os.Parcel
import android.os.Parcelable

import com.quarivel.khabbir.app.data.model.FileUploadModel
import com.quarivel.khabbir.library.base.model.BaseAttachmentItem

class AttachmentFailedItem(val fileUploadModel: FileUploadModel) : BaseAttachmentItem() {

    override fun writeToParcel(dest: Parcel, flags: Int) {
        fileUploadModel.writeToParcel(dest, 0)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<AttachmentFailedItem> =
            object : Parcelable.Creator<AttachmentFailedItem> {
                override fun createFromParcel(scope: Parcel): AttachmentFailedItem {
                    return AttachmentFailedItem(FileUploadModel.CREATOR.createFromParcel(scope))
                }

                override fun newArray(size: Int): Array<AttachmentFailedItem?> = arrayOfNulls(size)
            }
    }
}
