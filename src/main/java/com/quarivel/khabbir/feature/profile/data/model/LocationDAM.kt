/*
 * Holds a location record for an IP address. Moshi maps its snake_case JSON keys onto the
 * camelCase properties through the field annotations. Latitude and longitude stay strings.
 */
package com.quarivel.khabbir.feature.profile.data.model

import com.squareup.moshi.Json

data class LocationDAM(
	val ip: String,
	val type: String,
	@field:Json(name = "continent_code")
	val continentCode: String,
	@field:Json(name = "continent_name")
	val continentName: String,
	@field:Json(name = "country_code")
	val countryCode: String,
	@field:Json(name = "country_name")
	val countryName: String,
	@field:Json(name = "region_code")
	val regionCode: String,
	@field:Json(name = "region_name")
	val regionName: String,
	val city: String,
	val zip: String,
	val latitude: String,
	val longitude: String,
)
