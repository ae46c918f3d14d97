/*
 * Converts the OTP confirmation data model into its domain model by passing each field through by
 * name.
 */
@file:JvmName("ConfirmOtpDAMKt")

package com.quarivel.khabbir.feature.login.data.model

import com.quarivel.khabbir.feature.login.domain.model.ConfirmOtpDOM

fun ConfirmOtpDAM.toDomainModel() = ConfirmOtpDOM(
    confirmed = confirmed,
    accessToken = accessToken,
    refreshToken = refreshToken
)
