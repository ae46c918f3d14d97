// Stand-in for the Google Places SDK's client: the Places web service can't be reached from here, so it finds nothing.
package com.google.android.libraries.places.api.net

import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.common.api.Status
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.android.libraries.places.api.model.AutocompleteSessionToken
import com.google.android.libraries.places.api.model.Place

class PlacesClient internal constructor() {

    /** No place service is reachable: no prediction is found. */
    fun findAutocompletePredictions(request: FindAutocompletePredictionsRequest): Task<FindAutocompletePredictionsResponse> =
        Tasks.forResult(FindAutocompletePredictionsResponse(ArrayList()))

    /** No place service is reachable: no place can be fetched. */
    fun fetchPlace(request: FetchPlaceRequest): Task<FetchPlaceResponse> =
        Tasks.forException(ApiException(Status(CommonStatusCodes.NETWORK_ERROR, "Place ${request.placeId} can't be fetched")))
}

class FetchPlaceResponse(val place: Place)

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
