/*
 * Holds a finished attachment with the local path and MIME type it came from, mapped for Moshi
 * through the Json names and passable through a Parcel. A Parcel is read by position, so the write
 * and read sides must keep the same order: attachment, then path, then mimeType.
 */
package com.quarivel.khabbir.app.presentation.recyclerview

import android.os.Parcel
import android.os.Parcelable

import com.quarivel.khabbir.app.data.model.FileAttachment
import com.quarivel.khabbir.library.base.model.BaseAttachmentItem
import com.squareup.moshi.Json

data class AttachmentItem(
    @Json(name = "attachment") val attachment: FileAttachment,
    @Json(name = "path") val path: String? = null,
    @Json(name = "mimeType") val mimeType: String? = null,
) : BaseAttachmentItem() {


    override fun writeToParcel(dest: Parcel, flags: Int) {
        attachment.writeToParcel(dest, 0)
        // path and mimeType may be null, and writeString and readString carry null through
        // unchanged.
        dest.writeString(path)
        dest.writeString(mimeType)

    }


    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<AttachmentItem> =
            object : Parcelable.Creator<AttachmentItem> {
                override fun createFromParcel(scope: Parcel): AttachmentItem {
                    return AttachmentItem(
                        attachment = FileAttachment.CREATOR.createFromParcel(scope),
                        path = scope.readString(),
                        mimeType = scope.readString()
                    )
                }

                override fun newArray(size: Int): Array<AttachmentItem?> = arrayOfNulls(size)
            }
    }
}
