// Stand-in for the Google Places SDK's client: the Places web service can't be reached from here, so it searches the small place list in standin-places.txt.
package com.google.android.libraries.places.api.net

import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.common.api.Status
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.android.gms.maps.model.LatLng
import com.google.android.libraries.places.api.model.AutocompletePrediction
import com.google.android.libraries.places.api.model.AutocompleteSessionToken
import com.google.android.libraries.places.api.model.Place

class PlacesClient internal constructor() {

    private val places: List<Place> by lazy {
        javaClass.getResourceAsStream("/standin-places.txt")!!.bufferedReader().readLines()
            .filter { it.isNotBlank() && !it.startsWith("#") }
            .map { it.split('|').let { p -> Place(p[0], p[1], LatLng(p[2].toDouble(), p[3].toDouble())) } }
    }

    /** The places whose name holds every word of the query. */
    fun findAutocompletePredictions(request: FindAutocompletePredictionsRequest): Task<FindAutocompletePredictionsResponse> {
        val words = request.query.orEmpty().trim().split(Regex("\\s+")).filter { it.isNotEmpty() }
        // Every matching place is returned, in file order, while the Places service returns at
        // most five predictions, ranked by relevance.
        val found = places.filter { place -> words.isNotEmpty() && words.all { place.name!!.contains(it, ignoreCase = true) } }
        return Tasks.forResult(FindAutocompletePredictionsResponse(found.map { AutocompletePrediction(it.id!!, it.name!!) }))
    }

    /** The place with the request's id, or a failed task when there is none. */
    fun fetchPlace(request: FetchPlaceRequest): Task<FetchPlaceResponse> =
        places.firstOrNull { it.id == request.placeId }?.let { Tasks.forResult(FetchPlaceResponse(it)) }
            ?: Tasks.forException(ApiException(Status(CommonStatusCodes.ERROR, "Place ${request.placeId} not found")))
}

class FetchPlaceResponse(val place: Place)

/**
 * The placeFields are kept but never read: the fetched Place always has its id, name and location,
 * whereas the Places SDK fills in only the fields requested.
 */
class FetchPlaceRequest private constructor(val placeId: String, val placeFields: List<Place.Field>) {
    class Builder(private val placeId: String, private val placeFields: List<Place.Field>) {
        fun build() = FetchPlaceRequest(placeId, placeFields)
    }

    companion object {
        @JvmStatic
        fun builder(placeId: String, placeFields: List<Place.Field>) = Builder(placeId, placeFields)
    }
}

class FindAutocompletePredictionsRequest private constructor(val sessionToken: AutocompleteSessionToken?, val query: String?) {
    class Builder {
        private var sessionToken: AutocompleteSessionToken? = null
        private var query: String? = null
        fun setSessionToken(token: AutocompleteSessionToken) = apply { sessionToken = token }
        fun setQuery(query: String) = apply { this.query = query }
        fun build() = FindAutocompletePredictionsRequest(sessionToken, query)
    }

    companion object {
        @JvmStatic
        fun builder() = Builder()
    }
}
