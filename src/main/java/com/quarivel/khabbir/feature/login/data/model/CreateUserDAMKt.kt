@file:JvmName("CreateUserDAMKt")

package com.quarivel.khabbir.feature.login.data.model

import com.quarivel.khabbir.app.data.model.toDomainModel
import com.quarivel.khabbir.feature.login.domain.model.CreateUserDOM

/**
 * Feature: Create account - user info - mapping of Data Access Model to Domain Model
 */
fun CreateUserDAM.toDomainModel() = CreateUserDOM(
    updateToken = updateToken,
    id = id,
    name = name,
    email = email,
    mobileNumber = mobileNumber.toDomainModel(),
    countryId = countryId
)
