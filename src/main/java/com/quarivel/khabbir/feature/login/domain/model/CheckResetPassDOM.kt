/*
 * Holds a single password token as a plain string value.
 */
package com.quarivel.khabbir.feature.login.domain.model

data class CheckResetPassDOM(
    val passwordToken: String
)
