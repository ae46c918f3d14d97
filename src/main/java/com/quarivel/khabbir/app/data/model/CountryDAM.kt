/*
 * Describes one country record that Moshi reads from JSON, which can also be passed inside a
 * Parcel. writeToParcel and CREATOR.createFromParcel share one field order, so the two must always
 * be changed together. Only numcode may be null. getContent gives a flat pipe-joined text form of
 * the fields.
 */
package com.quarivel.khabbir.app.data.model

import android.os.Parcel
import android.os.Parcelable
import com.quarivel.khabbir.library.base.model.BaseDataModel
import com.squareup.moshi.Json

data class CountryDAM(
    @Json(name = "id")
    val id: Int,
    @Json(name = "iso")
    val iso: String,
    @Json(name = "name")
    val name: String,
    @Json(name = "nicename")
    val nicename: String,
    @Json(name = "iso3")
    val iso3: String,
    @Json(name = "numcode")
    val numcode: String? = null,
    @Json(name = "phonecode")
    val phonecode: String,
    @Json(name = "isSanctioned")
    val isSanctioned: Boolean
): BaseDataModel(), Parcelable {

    /**
     * Joins every field except isSanctioned with pipes, and a null numcode shows up as the literal
     * text null.
     */
    fun getContent(): String {
        return "$id|$iso|$name|$nicename|$iso3|$numcode|$phonecode"
    }

    /**
     * Field order here must match the reads in createFromParcel exactly, because moving one write
     * shifts every later read.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeString(iso)
        parcel.writeString(name)
        parcel.writeString(nicename)
        parcel.writeString(iso3)
        parcel.writeString(numcode)
        parcel.writeString(phonecode)
        // The flag is written as 1 or 0, and createFromParcel reads any nonzero value back as
        // true.
        parcel.writeInt(if (isSanctioned) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<CountryDAM> {
        override fun createFromParcel(parcel: Parcel): CountryDAM {
            // Reads fields in write order. Each !! throws a NullPointerException if a non-null
            // field comes back null, while numcode alone stays nullable.
            return CountryDAM(
                parcel.readInt(),
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString(),
                parcel.readString()!!,
                parcel.readInt() != 0
            )
        }

        override fun newArray(size: Int): Array<CountryDAM?> {
            return arrayOfNulls(size)
        }
    }
}
