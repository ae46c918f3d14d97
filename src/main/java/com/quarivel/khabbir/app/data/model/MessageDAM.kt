/*
 * Holds one chat message mapped by Moshi from the server's id, body, timestamps, user and
 * attachment, plus local-only fields for send state, tracking id, sender side, upload model and
 * content type. The local fields are @Transient, so Moshi skips them and they keep their defaults
 * after parsing; they survive only through the Parcelable path. writeToParcel and
 * CREATOR.createFromParcel must handle fields in the same order, and an extension checks whether
 * the attachment is already on the device.
 */
package com.quarivel.khabbir.app.data.model

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import com.quarivel.khabbir.app.utils.DownloadUtils
import com.quarivel.khabbir.library.base.model.BaseDataModel
import com.squareup.moshi.Json

data class MessageDAM(
    @Json(name = "id")
    var id: Int,
    @Json(name = "body")
    var body: String?,
    @Json(name = "createdAt")
    var createdAt: String,
    @Json(name = "updatedAt")
    var updatedAt: String,
    @Json(name = "user")
    var user: User?,
    @Json(name = "attachment")
    var attachment: FileAttachment?,
    @Transient
    var state: MessageStatus = MessageStatus.SUCCESS,
    @Transient
    var trackingId: Int = -1,
    @Transient
    var messageFrom: MessageFrom? = MessageFrom.OWN,
    @Transient
    var fileUploadModel: FileUploadModel? = null,
    @Transient
    var type: MessageType = MessageType.TEXT
) : BaseDataModel(), Parcelable {

    /**
     * Fields are positional: any change to this order, or to a presence marker, must be mirrored
     * in createFromParcel, or every later read shifts.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeString(body)
        parcel.writeString(createdAt)
        parcel.writeString(updatedAt)
        // Nullable values are preceded by a 1/0 presence marker
        user?.let {
            parcel.writeInt(1)
            it.writeToParcel(parcel, 0)
        } ?: run {
            parcel.writeInt(0)
        }
        attachment?.let {
            parcel.writeInt(1)
            it.writeToParcel(parcel, 0)
        } ?: run {
            parcel.writeInt(0)
        }
        // Enums go out as their constant names and come back through valueOf, so restoring a name
        // the enum lacks throws.
        parcel.writeString(state.name)
        parcel.writeInt(trackingId)
        messageFrom?.let {
            parcel.writeInt(1)
            parcel.writeString(it.name)
        } ?: run {
            parcel.writeInt(0)
        }
        fileUploadModel?.let {
            parcel.writeInt(1)
            it.writeToParcel(parcel, 0)
        } ?: run {
            parcel.writeInt(0)
        }
        parcel.writeString(type.name)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Compares all eleven properties, transient ones included, so the same server message in
     * PROGRESS and in SUCCESS state counts as different.
     */
    override fun equals(other: Any?): Boolean {
        return this === other || (other is MessageDAM &&
                this.id == other.id &&
                this.body == other.body &&
                this.createdAt == other.createdAt &&
                this.updatedAt == other.updatedAt &&
                this.user == other.user &&
                this.attachment == other.attachment &&
                this.state == other.state &&
                this.trackingId == other.trackingId &&
                this.messageFrom == other.messageFrom &&
                this.fileUploadModel == other.fileUploadModel &&
                this.type == other.type)
    }

    companion object CREATOR : Parcelable.Creator<MessageDAM> {
        override fun createFromParcel(parcel: Parcel): MessageDAM {
            // Reads in exactly the order writeToParcel wrote; createdAt and updatedAt are asserted
            // non-null, so a null there throws.
            return MessageDAM(
                parcel.readInt(),
                parcel.readString(),
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readInt().let {
                    // A non-zero marker means the nested User was written next, so it is read from
                    // the current parcel position; 0 yields null.
                    if (it != 0) User.CREATOR.createFromParcel(parcel) else null
                },
                parcel.readInt().let {
                    if (it != 0) FileAttachment.CREATOR.createFromParcel(parcel) else null
                },
                MessageStatus.valueOf(parcel.readString()!!),
                parcel.readInt(),
                parcel.readInt().let {
                    if (it != 0) MessageFrom.valueOf(parcel.readString()!!) else null
                },
                parcel.readInt().let {
                    if (it != 0) FileUploadModel.CREATOR.createFromParcel(parcel) else null
                },
                MessageType.valueOf(parcel.readString()!!))
        }

        override fun newArray(size: Int): Array<MessageDAM?> {
            return arrayOfNulls(size)
        }
    }
}

/**
 * True only when there is an attachment whose fullPath DownloadUtils reports as downloaded; no
 * attachment gives false, and fullPath must be non-null when one exists.
 */
fun MessageDAM.isDownloaded(context: Context): Boolean {
    return attachment?.let {
        DownloadUtils.isAlreadyDownloaded(context, it.fullPath!!)
    } ?: run {
        false
    }
}
