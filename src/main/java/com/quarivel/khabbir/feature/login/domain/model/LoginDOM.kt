/*
 * Holds what a login yields: the tokens plus the user's profile fields.
 */
package com.quarivel.khabbir.feature.login.domain.model

import com.quarivel.khabbir.app.data.model.MobileNumberDAM

/**
 * Only mobileNumber and userId may be null.
 */
data class LoginDOM(
    val accessToken: String,
    val refreshToken: String,
    val mobileNumber: MobileNumberDAM?,
    val email: String,
    val name: String,
    val id : String,
    val userId : String?,
    val countryId : String,
    val updateToken: String
)
