package com.quarivel.khabbir.feature.profile.data.model

import com.quarivel.khabbir.library.base.model.BaseDataModel

/**
 * locationValue calls timeText again on each call and never caches its text.
 */
data class DeviceSessionDAM(
	val ip: String,
	val location: LocationDAM,
	val createdAt: String,
	val userAgent: UserAgentDAM,
	val isCurrent: Boolean,
) : BaseDataModel() {

	// City and country, followed by the text supplied by timeText
	fun locationValue(timeText: () -> String) =
		"${location.city}, ${location.countryName}, ${timeText()}"
}
