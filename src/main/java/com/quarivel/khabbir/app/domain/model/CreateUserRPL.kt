/*
 * Collects the fields used to create a user, each a nullable var defaulting to null, so a caller
 * can fill only some and set the rest later. Moshi's @field:Json annotations bind each backing
 * field to a JSON key, and here every key matches its property name.
 */
package com.quarivel.khabbir.app.domain.model

import com.squareup.moshi.Json

/**
 * Because every parameter has a default, CreateUserRPL() with no arguments is valid and starts
 * with all eleven fields null.
 */
data class CreateUserRPL(

    @field:Json(name = "invitationCode")
    var invitationCode: String? = null,

    @field:Json(name = "name")
    var name: String? = null,

    @field:Json(name = "nickname")
    var nickname: String? = null,

    @field:Json(name = "password")
    var password: String? = null,

    @field:Json(name = "email")
    var email: String? = null,

    @field:Json(name = "mobileNumber")
    var mobileNumber: String? = null,

    @field:Json(name = "countryId")
    var countryId: Int? = null,

    @field:Json(name = "mobileCountryId")
    var mobileCountryId: Int? = null,

    @field:Json(name = "socialProvider")
    var socialProvider: String? = null,

    @field:Json(name = "socialToken")
    var socialToken: String? = null,

    @field:Json(name = "socialSecretToken")
    var socialSecretToken: String? = null

)
