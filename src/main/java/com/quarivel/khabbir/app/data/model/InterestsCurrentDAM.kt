/*
 * An interest id and name with a mutable selected flag, made Parcelable by the generated Parcelize
 * code.
 */
package com.quarivel.khabbir.app.data.model

import android.os.Parcelable

import com.quarivel.khabbir.library.base.model.BaseDataModel
import kotlinx.android.parcel.Parcelize

@Parcelize
data class InterestsCurrentDAM(
    val id: Int,
    val name: String,
    var selected: Boolean
) : BaseDataModel(), Parcelable
