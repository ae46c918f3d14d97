/*
 * Groups profile fields that are all nullable, so any subset may be null.
 */
package com.quarivel.khabbir.feature.profile.domain.model

data class ProfileSettingsUpdateRPL(
    val name: String?,
    val bio: String?,
    val countryId: Int?,
    val facebookHandle: String?,
    val twitterHandle: String?,
    val nickname: String?
)
