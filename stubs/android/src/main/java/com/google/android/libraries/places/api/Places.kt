// Stand-in for the Google Places SDK's entry point: the Places SDK and its web service are not served here.
package com.google.android.libraries.places.api

import android.content.Context
import com.google.android.libraries.places.api.net.PlacesClient

object Places {
    private var apiKey: String? = null

    @JvmStatic
    fun initialize(context: Context, apiKey: String) {
        this.apiKey = apiKey
    }

    @JvmStatic
    fun createClient(context: Context): PlacesClient {
        checkNotNull(apiKey) { "Places must be initialized first" }
        return PlacesClient()
    }
}
