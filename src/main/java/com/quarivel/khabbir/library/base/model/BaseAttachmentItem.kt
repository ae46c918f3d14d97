/*
 * Parcelable base for attachment items. Writing stores just the int 1. Reading takes one int back
 * and returns a new item with default fields when it is nonzero, or null when it is zero.
 */
package com.quarivel.khabbir.library.base.model

import android.os.Parcel
import android.os.Parcelable

open class BaseAttachmentItem() : Parcelable {
    var trackingId: Int = -1

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(1)
    }

    companion object CREATOR : Parcelable.Creator<BaseAttachmentItem> {
        override fun createFromParcel(`in`: Parcel): BaseAttachmentItem?{
            return if(`in`.readInt() != 0) BaseAttachmentItem() else null
        }

        override fun newArray(size: Int): Array<BaseAttachmentItem?> {
            return arrayOfNulls(size)
        }

    }

}
