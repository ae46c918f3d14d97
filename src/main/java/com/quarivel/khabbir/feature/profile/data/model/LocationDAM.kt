package com.quarivel.khabbir.feature.profile.data.model

import com.squareup.moshi.Json

data class LocationDAM(
	val ip: String,
	val type: String,
	@Json(name = "continent_code")
	val continentCode: String,
	@Json(name = "continent_name")
	val continentName: String,
	@Json(name = "country_code")
	val countryCode: String,
	@Json(name = "country_name")
	val countryName: String,
	@Json(name = "region_code")
	val regionCode: String,
	@Json(name = "region_name")
	val regionName: String,
	val city: String,
	val zip: String,
	val latitude: String,
	val longitude: String,
)
