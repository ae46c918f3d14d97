/*
 * IOException with the fixed message "OFFLINE", thrown by ConnectivityInterceptor before offline
 * requests.
 */
package com.quarivel.khabbir.app.data.retrofit

import java.io.IOException

class NoInternetException : IOException() {
    override val message: String
        get() = "OFFLINE"
}
