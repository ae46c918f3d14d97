/*
 * Holds a user's identity and contact data plus an update token, with the mobile number kept as a
 * MobileNumberDOM rather than a string.
 */
package com.quarivel.khabbir.feature.login.domain.model

import com.quarivel.khabbir.app.data.model.MobileNumberDOM

data class CreateUserDOM(
    val updateToken: String,
    val id: String,
    val name: String,
    val email: String,
    val mobileNumber: MobileNumberDOM,
    val countryId: String
)
