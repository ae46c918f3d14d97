/*
 * Fails each request with NoInternetException before any network work whenever
 * ConnectionStatusReciever.isOnline returns false.
 */
package com.quarivel.khabbir.app.data.retrofit

import com.quarivel.khabbir.app.KhabberApplication
import com.quarivel.khabbir.library.base.utils.ConnectionStatusReciever
import okhttp3.Interceptor
import okhttp3.Response

class ConnectivityInterceptor( val appContext: KhabberApplication) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        if (!ConnectionStatusReciever.isOnline(appContext))
            // As an IOException, it reaches callers as an ordinary call failure.
            throw NoInternetException()
        return chain.proceed(chain.request())
    }
}
