@file:JvmName("UpdateMobileDAMKt")

package com.quarivel.khabbir.feature.login.data.model

import com.quarivel.khabbir.feature.login.domain.model.UpdateMobileDOM

/**
 * Feature: Update Mobile Number - mapping of Data Access Model to Domain Model
 */
fun UpdateMobileDAM.toDomainModel() = UpdateMobileDOM(
    status = status,
    message = message
)
