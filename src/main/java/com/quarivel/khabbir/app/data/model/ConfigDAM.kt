/*
 * Holds a configuration payload that Moshi reads from JSON, with each @Json name matching its
 * property. It carries descriptive text and a version string, two exclusive-registration flags, an
 * expired-stories day count and a support email, and all of them are non-null.
 */
package com.quarivel.khabbir.app.data.model

import com.quarivel.khabbir.library.base.model.BaseDataModel
import com.squareup.moshi.Json

data class ConfigDAM(
    @Json(name = "name")
    val name: String,
    @Json(name = "url")
    val url: String,
    @Json(name = "desc")
    val desc: String,
    @Json(name = "version")
    val version: String,
    @Json(name = "exclusiveRegistration")
    val exclusiveRegistration: Boolean,
    @Json(name = "exclusiveRegistrationAndroid")
    val exclusiveRegistrationAndroid: Boolean,
    @Json(name = "expiredStoriesDays")
    val expiredStoriesDays : Int,
    @Json(name = "supportEmail")
    val supportEmail: String
) : BaseDataModel()
