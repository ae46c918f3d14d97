/*
 * A user's id with an optional name and profile image, made Parcelable by hand so it can be passed
 * in Intents and Bundles.
 */
package com.quarivel.khabbir.app.data.model

import android.os.Parcel
import android.os.Parcelable

data class User(
    val id: String,
    val name: String?,
    val profileImage: String?
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(name)
        parcel.writeString(profileImage)
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<User> {
        /**
         * Reads the fields in the same order writeToParcel writes them. The id must be present, so
         * a null id throws here.
         */
        override fun createFromParcel(parcel: Parcel) =
            User(parcel.readString()!!, parcel.readString(), parcel.readString())

        override fun newArray(size: Int): Array<User?> = arrayOfNulls(size)
    }
}
