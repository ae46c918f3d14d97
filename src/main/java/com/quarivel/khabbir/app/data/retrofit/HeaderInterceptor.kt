/*
 * Rewrites each outgoing request's headers before passing it down the chain: JSON accept and
 * content-type defaults are added only when absent, a raw authorization value gains a Bearer
 * prefix, and the device type and the default locale's language are always set.
 */
package com.quarivel.khabbir.app.data.retrofit

import com.quarivel.khabbir.app.data.sharedpref.SecuredStorage
import okhttp3.Interceptor
import okhttp3.Response
import java.util.Locale

class HeaderInterceptor ( val securedStorage: SecuredStorage)  : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val originalRequest = chain.request()

        val newRequestBuilder = originalRequest.newBuilder()

        if (originalRequest.header("accept") == null) {
            newRequestBuilder.header("accept", "application/json")
        }

        if (originalRequest.header("content-type") == null) {
            newRequestBuilder.header("content-type", "application/json")
        }

        val accessToken = originalRequest.header("authorization")
        if (accessToken != null) {
            // The caller supplies the bare token, so authorization "abc" is sent as "Bearer abc";
            // header() replaces the old value rather than adding a second one.
            newRequestBuilder.header("authorization", "Bearer $accessToken")
        }

        val notificationToken = originalRequest.header("notificationToken")
        if (notificationToken != null && notificationToken.isNotEmpty()) {
            newRequestBuilder.header("notificationToken", notificationToken)
        }
        newRequestBuilder.header("Device-Type", "android")

        val language = Locale.getDefault().language
        newRequestBuilder.header("language", language)


        val newRequest = newRequestBuilder.build()
        return chain.proceed(newRequest)
    }
}
