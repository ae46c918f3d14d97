/*
 * Maps the email and mobile check data model to its domain model, field for field.
 */
@file:JvmName("CheckEmailMobileDAMKt")

package com.quarivel.khabbir.feature.login.data.model

import com.quarivel.khabbir.feature.login.domain.model.CheckEmailMobileDOM

fun CheckEmailMobileDAM.toDomainModel() = CheckEmailMobileDOM(
    success = success,
    message = message
)
