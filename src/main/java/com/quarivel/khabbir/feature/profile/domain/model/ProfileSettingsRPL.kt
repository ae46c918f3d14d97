/*
 * Settings model built on BaseDataModel; @Parcelize generates its Parcelable code so Android
 * components can pass it.
 */
package com.quarivel.khabbir.feature.profile.domain.model

import android.os.Parcelable

import com.quarivel.khabbir.app.data.model.MobileNumberDAM
import com.quarivel.khabbir.library.base.model.BaseDataModel
import kotlinx.android.parcel.Parcelize

/**
 * The mobile number is held both as plain mobileNumber text and as a MobileNumberDAM; bio,
 * handles, nickname and invitation fields may be null.
 */
@Parcelize
data class ProfileSettingsRPL(
    val id: String,
    val name: String,
    val role: String,
    val bio: String?,
    val email: String,
    val mobileNumber: String,
    val countryId: Int,
    val numberOfStories: Int,
    val balance: Int,
    val facebookHandle: String?,
    val twitterHandle: String?,
    val nickname: String?,
    val mobileNumberObj: MobileNumberDAM,
    val invitationCode:String?,
    val invitationLink: String?
) : BaseDataModel(), Parcelable
