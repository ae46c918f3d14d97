@file:JvmName("ResetPassDAMKt")

package com.quarivel.khabbir.feature.login.data.model

import com.quarivel.khabbir.feature.login.domain.model.ResetPassDOM

/**
 * Feature: Login- Reset Password - mapping of Data Access Model to Domain Model
 */
fun ResetPassDAM.toDomainModel() = ResetPassDOM(
    status = status,
    message = message
)
