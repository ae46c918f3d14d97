/*
 * Describes a file's metadata as read from JSON by Moshi, and lets it travel both through Java
 * serialization and inside a Parcel. writeToParcel and CREATOR.createFromParcel share one layout:
 * mimeType, size, id, two nullable strings, and then each optional list. Each list is written as a
 * presence flag, a count and that many serialized elements, thumbnails first and streams second.
 * Any change to one method's order must be made in the other.
 */
package com.quarivel.khabbir.app.data.model

import android.os.Parcel
import android.os.Parcelable
import com.quarivel.khabbir.library.base.model.BaseFileAttachmentModel
import com.squareup.moshi.Json
import java.io.Serializable

data class FileAttachment(
    @Json(name = "mimeType")
    val mimeType: String,
    @Json(name = "size")
    val size: Int,
    @Json(name = "id")
    val id: Int,
    @Json(name = "originalName")
    val originalName: String?,
    @Json(name = "fullPath")
    val fullPath: String?,
    @Json(name = "thumbnails")
    val thumbnails: List<ThumbnailDAM>?,
    @Json(name = "streams")
    val streams: List<Stream>?
) : BaseFileAttachmentModel(), Serializable, Parcelable {

    companion object {
        /**
         * Fixes the Java serialization version, so changing this value makes instances serialized
         * earlier fail to deserialize.
         */
        private const val serialVersionUID = 111L

        @JvmField
        val CREATOR: Parcelable.Creator<FileAttachment> = object : Parcelable.Creator<FileAttachment> {
            override fun createFromParcel(parcel: Parcel): FileAttachment {

                return FileAttachment(
                    parcel.readString()!!,
                    parcel.readInt(),
                    parcel.readInt(),
                    parcel.readString(),
                    parcel.readString(),
                    if (parcel.readInt() != 0) {
                        val size = parcel.readInt()
                        val items = ArrayList<ThumbnailDAM>(size)
                        var i = size

                        // Counts down from size and reads one element per pass, so a count of 2
                        // reads twice. The cast expects each element to have been written as a
                        // ThumbnailDAM.
                        while (i != 0) {
                            items.add(parcel.readSerializable() as ThumbnailDAM)
                            --i
                        }
                        items
                    } else {
                        null
                    },
                    if (parcel.readInt() != 0) {
                        val size = parcel.readInt()
                        val items = ArrayList<Stream>(size)
                        var i = size

                        while (i != 0) {
                            items.add(parcel.readSerializable() as Stream)
                            --i
                        }
                        items
                    } else {
                        null
                    },
                )
            }

            override fun newArray(size: Int): Array<FileAttachment?> {
                return arrayOfNulls(size)
            }
        }
    }


    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(mimeType)
        dest.writeInt(size)
        dest.writeInt(id)
        dest.writeString(originalName)
        dest.writeString(fullPath)

        // apply returns the list itself, so the elvis branch writes the 0 flag only when
        // thumbnails is null. Each element goes through writeSerializable, one per counted item.
        thumbnails?.apply {
            dest.writeInt(1)
            dest.writeInt(this.size)
            this.forEach { dest.writeSerializable(it) }
        } ?: dest.writeInt(0)

        streams?.apply {
            dest.writeInt(1)
            dest.writeInt(this.size)
            this.forEach { dest.writeSerializable(it) }
        } ?: dest.writeInt(0)
    }

}
