/*
 * Lets the user choose a place either by typing a search, whose results fill a list, or by asking
 * for the device's location. Both routes end in pick, which turns coordinates into an address
 * through MapHelper and finishes with that address as the result. MapHelper is initialised in
 * onCreate before any search or location request can start. The current location needs the fine
 * location permission; if it is refused, the screen stays open for searching.
 */
package com.quarivel.khabbir.app.presentation.location

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.View
import android.widget.EditText
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.widget.doAfterTextChanged
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationResult
import com.google.android.gms.maps.model.LatLng
import com.quarivel.khabbir.R
import com.quarivel.khabbir.app.extensions.setOnDebouncedClickListener
import com.quarivel.khabbir.library.base.presentation.activity.BaseActivity
import com.quarivel.khabbir.library.base.utils.Constants

/**
 * Picks a location by place search or the current position, and returns its address in extra
 * "data" and its country's ISO code in extra Constants.KEY_COUNTRY_CODE.
 */
class MapsActivity : BaseActivity() {

    private val mapHelper = MapHelper()

    private val locationCallback = object : LocationCallback() {
        override fun onLocationResult(result: LocationResult?) {
            // Stopping updates at the first result means one location fix per request.
            mapHelper.stopLocationUpdates(this)
            result?.lastLocation?.let { pick(LatLng(it.latitude, it.longitude)) }
        }
    }

    override fun getLayoutResId() = R.layout.activity_maps

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mapHelper.initialise(application)
        val resultsAdapter = SearchResultsAdapter(mutableListOf()) { placeId, _ ->
            mapHelper.requestPlaceById(placeId, ::pick)
        }
        findViewById<RecyclerView>(R.id.search_results).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = resultsAdapter
        }
        findViewById<EditText>(R.id.et_search_place).doAfterTextChanged { text ->
            val query = text.toString().trim()
            // A blank query starts no search, so the list keeps its previous results.
            if (query.isNotEmpty()) {
                mapHelper.searchPlaces(query) { resultsAdapter.swapItems(it.filterNotNull().toMutableList()) }
            }
        }
        findViewById<View>(R.id.btn_current_location).setOnDebouncedClickListener { useCurrentLocation() }
    }

    private fun useCurrentLocation() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            mapHelper.startLocationUpdates(locationCallback)
        } else {
            // If the user grants the permission, onRequestPermissionsResult calls
            // useCurrentLocation again and location updates start.
            ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.ACCESS_FINE_LOCATION), LOCATION_PERMISSION_REQUEST)
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // An empty grantResults, as when the dialog is cancelled, counts as a denial.
        if (requestCode == LOCATION_PERMISSION_REQUEST && grantResults.firstOrNull() == PackageManager.PERMISSION_GRANTED) {
            useCurrentLocation()
        }
    }

    private fun pick(latLng: LatLng) {
        mapHelper.addressFromLatLng(latLng) { address ->
            setResult(RESULT_OK, Intent().putExtra("data", address).putExtra(Constants.KEY_COUNTRY_CODE, mapHelper.countryCode))
            finish()
        }
    }

    companion object {
        private const val LOCATION_PERMISSION_REQUEST = 7
    }
}
