/*
 * Maps a phone number from JSON (msisdn, countryCode, iso, countryId) through Moshi, lets it
 * travel in Parcels, and converts it to MobileNumberDOM, which carries the same four values.
 */
package com.quarivel.khabbir.app.data.model

import android.os.Parcel
import android.os.Parcelable
import com.quarivel.khabbir.library.base.model.BaseDataModel
import com.squareup.moshi.Json

data class MobileNumberDAM(
        @Json(name = "msisdn")
        val msisdn: String,
        @Json(name = "countryCode")
        val countryCode: String,
        @Json(name = "iso")
        val iso: String,
        @Json(name = "countryId")
        val countryId: Int
) : BaseDataModel(), Parcelable {

        /**
         * This write order is the read order in createFromParcel; the three strings are read back
         * with non-null assertions, so a null string throws there.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
                parcel.writeString(msisdn)
                parcel.writeString(countryCode)
                parcel.writeString(iso)
                parcel.writeInt(countryId)
        }

        override fun describeContents(): Int {
                return 0
        }

        companion object CREATOR : Parcelable.Creator<MobileNumberDAM> {
                override fun createFromParcel(parcel: Parcel): MobileNumberDAM {
                        return MobileNumberDAM(
                                parcel.readString()!!,
                                parcel.readString()!!,
                                parcel.readString()!!,
                                parcel.readInt())
                }

                override fun newArray(size: Int): Array<MobileNumberDAM?> {
                        return arrayOfNulls(size)
                }
        }
}

/**
 * Copies the four fields one-to-one, with no validation or reformatting.
 */
fun MobileNumberDAM.toDomainModel() : MobileNumberDOM
{
        return MobileNumberDOM(msisdn, countryCode, iso, countryId)
}
