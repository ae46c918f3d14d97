/*
 * Carries bank account fields, with country and attachment given as integer ids.
 */
package com.quarivel.khabbir.feature.profile.domain.model

data class ProfileBankDetailsRPL(
    val bankName: String,
    val accountName: String,
    val swiftCode: String,
    val countryId: Int,
    val iban: String,
    val attachmentId: Int
)
