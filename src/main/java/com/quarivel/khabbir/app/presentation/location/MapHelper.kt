/*
 * Wraps Play location services, the Places SDK and the platform Geocoder for the location screen.
 * initialise must run first: it fills the lateinit clients and builds the one-shot location
 * request, and any other call made before it throws. Place fetches and autocomplete searches go
 * through the Places client and report to optional callbacks only on success. Reverse geocoding
 * runs on an IO coroutine and posts the address line back on the main thread. requestPlaceById and
 * addressFromLatLng reset the public isAddressUpdate and countryCode as they work.
 */
package com.quarivel.khabbir.app.presentation.location

import android.app.Application
import android.location.Geocoder
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationServices
import com.google.android.gms.maps.model.LatLng
import com.google.android.libraries.places.api.Places
import com.google.android.libraries.places.api.model.AutocompletePrediction
import com.google.android.libraries.places.api.model.AutocompleteSessionToken
import com.google.android.libraries.places.api.model.Place
import com.google.android.libraries.places.api.net.FetchPlaceRequest
import com.google.android.libraries.places.api.net.FetchPlaceResponse
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsRequest
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsResponse
import com.google.android.libraries.places.api.net.PlacesClient
import java.io.IOException
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import timber.log.Timber

class MapHelper {

    /**
     * Built by makeLocationRequest, which initialise calls, and read by startLocationUpdates.
     */
    private lateinit var locationRequest: LocationRequest
    /**
     * Runs the blocking Geocoder lookups of addressFromLatLng off the main thread.
     */
    val ioScope = CoroutineScope(Dispatchers.IO)

    /**
     * Set to false by requestPlaceById just before its callback runs; nothing in this class sets
     * it to true.
     */
    var isAddressUpdate = false
    /**
     * Reset to null at the start of each addressFromLatLng call and filled from the first geocoder
     * result, so it stays null when that lookup finds nothing or fails.
     */
    var countryCode : String? = null

    fun makeLocationRequest() {
        locationRequest = LocationRequest().apply {
            interval = 10000
            fastestInterval = 2000
            smallestDisplacement = 170F //170 m = 0.1 mile
            priority = LocationRequest.PRIORITY_HIGH_ACCURACY
            // With numUpdates 1 the request ends after a single fix, so each startLocationUpdates
            // call delivers at most one location.
            numUpdates = 1
        }
    }

    private lateinit var fusedLocationClient: FusedLocationProviderClient
    private lateinit var geocoder: Geocoder
    private lateinit var placesClient: PlacesClient

    fun initialise(app: Application) {
        fusedLocationClient = LocationServices.getFusedLocationProviderClient(app)
        Places.initialize(app, "YOUR_PLACES_API_KEY")
        placesClient = Places.createClient(app)
        geocoder = Geocoder(app, Locale.getDefault())
        makeLocationRequest()
    }


    /**
     * Fetches only the ID, name and coordinates of a place; onSuccess gets the coordinates only
     * when the place has them, and a failed fetch calls nothing.
     */
    fun requestPlaceById(placeId: String, onSuccess: ((LatLng) -> Unit)? = null) {
        // Specify the fields to return.
        val placeFields =
            listOf(Place.Field.ID, Place.Field.NAME, Place.Field.LAT_LNG)

        // Construct a request object, passing the place ID and fields array.
        val request = FetchPlaceRequest.builder(placeId, placeFields).build()

        placesClient.fetchPlace(request)
            .addOnSuccessListener { response: FetchPlaceResponse? ->
                val place = response?.place
                place?.latLng?.let {
                    isAddressUpdate = false
                    onSuccess?.invoke(it)
                }
            }
    }


    fun addressFromLatLng(position: LatLng, onSuccess: ((String) -> Unit)? = null) {
        countryCode = null
        // The countryCode reset above happens at once, before the lookup starts on an IO thread.
        ioScope.launch {
            try {
                // Asks for at most one result; getFromLocation blocks, hence the IO dispatcher.
                val addressList = geocoder.getFromLocation(position.latitude, position.longitude, 1)
                if (!addressList.isNullOrEmpty()) {
                    val address = addressList[0]
                    countryCode = address.countryCode
                    // Only the first address line is passed on, and the callback is switched to
                    // the main thread so it can update views.
                    address.getAddressLine(0)?.let {
                        withContext(Dispatchers.Main) {
                            onSuccess?.invoke(it)
                        }
                    }
                }
            } catch (e: IOException) {
                // The error is logged and neither onSuccess nor countryCode is touched.
                Timber.i(e.toString())
            }
        }
    }

    fun searchPlaces(
        query: String,
        onSuccess: ((MutableList<AutocompletePrediction?>) -> Unit)? = null) {
        // Use the builder to create a FindAutocompletePredictionsRequest.
        val token = AutocompleteSessionToken.newInstance()
        val request =
            FindAutocompletePredictionsRequest.builder()
                .setSessionToken(token)
                .setQuery(query)
                .build()

        placesClient.findAutocompletePredictions(request)
            .addOnSuccessListener { response: FindAutocompletePredictionsResponse ->
                onSuccess?.invoke(response.autocompletePredictions)
            }
    }

    /**
     * Starts location updates.
     */
    fun startLocationUpdates(mLocationCallback: LocationCallback) {
        // To cancel, stopLocationUpdates must receive this same callback instance.
        fusedLocationClient.requestLocationUpdates(locationRequest,
            mLocationCallback, null)
    }

    /**
     * Removes location updates.
     */
    fun stopLocationUpdates(mLocationCallback: LocationCallback) {
        fusedLocationClient.removeLocationUpdates(mLocationCallback)
    }
}
