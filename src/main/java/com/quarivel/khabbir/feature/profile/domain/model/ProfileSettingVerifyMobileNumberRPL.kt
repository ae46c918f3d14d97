/*
 * Carries a verification code; type defaults to MOBILE_NUMBER when omitted.
 */
package com.quarivel.khabbir.feature.profile.domain.model

data class ProfileSettingVerifyMobileNumberRPL(
    val code: String?,
    val type: String = "MOBILE_NUMBER"
)
