/*
 * Parcelable data model base for file attachments. Writing stores just the int 1. Reading takes
 * one int back and returns a new default instance when it is nonzero, or null when it is zero.
 */
package com.quarivel.khabbir.library.base.model

import android.os.Parcel
import android.os.Parcelable

open class BaseFileAttachmentModel() : BaseDataModel(), Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(1)
    }

    companion object CREATOR : Parcelable.Creator<BaseFileAttachmentModel> {
        override fun createFromParcel(`in`: Parcel): BaseFileAttachmentModel? {
            return if (`in`.readInt() != 0) BaseFileAttachmentModel() else null
        }

        override fun newArray(size: Int): Array<BaseFileAttachmentModel?> {
            return arrayOfNulls(size)
        }

    }
}
