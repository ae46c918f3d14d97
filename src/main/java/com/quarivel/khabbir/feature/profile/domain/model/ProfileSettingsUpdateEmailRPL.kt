/*
 * Holds one new email address as an immutable data class value.
 */
package com.quarivel.khabbir.feature.profile.domain.model

data class ProfileSettingsUpdateEmailRPL(val newEmail: String)
