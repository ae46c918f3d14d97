/*
 * Carries a nullable file path and MIME type between Android components by writing them to a
 * Parcel and reading them back.
 */
package com.quarivel.khabbir.app.data.model

import android.os.Parcel
import android.os.Parcelable

data class FileUploadModel(
    val path: String?,
    val mimeType: String?,
) : Parcelable {
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString()
    )

    /**
     * Write order must match the Parcel constructor's read order, path then mimeType, or the two
     * values swap.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(path)
        parcel.writeString(mimeType)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<FileUploadModel> {
        override fun createFromParcel(parcel: Parcel): FileUploadModel {
            return FileUploadModel(parcel)
        }

        override fun newArray(size: Int): Array<FileUploadModel?> {
            return arrayOfNulls(size)
        }
    }
}
