/*
 * Carries the old and new password strings together in one value.
 */
package com.quarivel.khabbir.feature.profile.domain.model

data class ProfileSettingsUpdatePasswordRPL(
    val oldPassword: String,
    val newPassword: String
)
