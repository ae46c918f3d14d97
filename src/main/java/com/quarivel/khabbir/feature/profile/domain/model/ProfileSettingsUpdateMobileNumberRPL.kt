/*
 * Pairs a new mobile number string with its integer country id.
 */
package com.quarivel.khabbir.feature.profile.domain.model

data class ProfileSettingsUpdateMobileNumberRPL(
    val newMobileNumber: String,
    val newMobileCountryId: Int
)
