@file:JvmName("SendResetPassDAMKt")

package com.quarivel.khabbir.feature.login.data.model

import com.quarivel.khabbir.feature.login.domain.model.SendResetPassDOM

/**
 * Feature: Login- Send Reset Password
 * - mapping of Data Access Model to Domain Model
 */
fun SendResetPassDAM.toDomainModel() = SendResetPassDOM(
    status = status,
    message = message
)
