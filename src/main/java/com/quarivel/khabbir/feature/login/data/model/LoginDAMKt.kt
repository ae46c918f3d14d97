@file:JvmName("LoginDAMKt")

package com.quarivel.khabbir.feature.login.data.model

import com.quarivel.khabbir.feature.login.domain.model.LoginDOM

/**
 * Feature: Login - mapping of Data Access Model to Domain Model
 */
fun LoginDAM.toDomainModel() = LoginDOM(
    accessToken = accessToken,
    refreshToken = refreshToken,
    mobileNumber = mobileNumber,
    email = email,
    name = name,
    id = id,
    userId = userId,
    countryId = countryId,
    updateToken = updateToken
)
