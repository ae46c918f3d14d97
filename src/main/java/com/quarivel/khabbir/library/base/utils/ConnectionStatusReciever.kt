package com.quarivel.khabbir.library.base.utils

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build

/**
 * Connection status receiver class.
 */
class ConnectionStatusReciever : BroadcastReceiver() {
    /**
     * Listener.
     */
    interface ConnectivityReceiverListener {
        /**
         * On network connection changed.
         *
         * @param isConnected is connected or not.
         */
        fun onNetworkConnectionChanged(isConnected: Boolean)
    }

    /**
     * Companion object.
     */
    companion object {
        /**
         * Listener.
         */
        var connectivityReceiverListener: ConnectivityReceiverListener? = null

        /**
         * Is online or not.
         *
         * @param context the context.
         *
         * @return true if online, otherwise false.
         */
        fun isOnline(context: Context): Boolean {
            val cm = context
                .getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

            // activeNetwork and getNetworkCapabilities need API 23. Older devices fall back to
            // NetworkInfo.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                // No active network means offline.
                val network = cm.activeNetwork ?: return false
                val activeNetwork = cm.getNetworkCapabilities(network)!!
                // Only Wi-Fi and cellular transports count as online. Ethernet or any other
                // transport returns false.
                return when {
                    activeNetwork.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> true
                    activeNetwork.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> true
                    else -> false
                }
            } else {
                val activeNetworkInfo = cm.activeNetworkInfo ?: return false
                // On older APIs a network that is still connecting is reported as online.
                return activeNetworkInfo.isConnectedOrConnecting
            }
        }
    }

    /**
     * On receive.
     *
     * @param context the context.
     * @param intent the intent.
     */
    override fun onReceive(context: Context, intent: Intent) {
        // The state is queried again rather than read from the intent. With no listener
        // registered, the broadcast has no effect.
        connectivityReceiverListener?.onNetworkConnectionChanged(isOnline(context))
    }
}
