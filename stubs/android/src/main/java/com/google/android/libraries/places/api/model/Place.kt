// Stand-in for the Google Places SDK's model types: the Places SDK is not served here.
package com.google.android.libraries.places.api.model

import android.text.SpannableString
import android.text.style.CharacterStyle
import com.google.android.gms.maps.model.LatLng

class Place(val id: String?, val name: String?, val latLng: LatLng?) {
    enum class Field { ID, NAME, LAT_LNG }
}

class AutocompletePrediction(val placeId: String, private val primaryText: String) {
    /** Style spans are not kept: the text comes back plain. */
    fun getPrimaryText(style: CharacterStyle?) = SpannableString(primaryText)
}

class AutocompleteSessionToken private constructor() {
    companion object {
        @JvmStatic
        fun newInstance() = AutocompleteSessionToken()
    }
}
