/*
 * Copies the reset-password token from the data model into its domain model.
 */
@file:JvmName("CheckResetPassDAMKt")

package com.quarivel.khabbir.feature.login.data.model

import com.quarivel.khabbir.feature.login.domain.model.CheckResetPassDOM

fun CheckResetPassDAM.toDomainModel() = CheckResetPassDOM(
    passwordToken = passwordToken
)
