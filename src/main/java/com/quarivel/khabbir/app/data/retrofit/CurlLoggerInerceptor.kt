/*
 * An OkHttp interceptor that writes each outgoing request to the debug log as a curl command
 * (method, headers, UTF-8 body and URL), then passes the request on unchanged.
 */
package com.quarivel.khabbir.app.data.retrofit

import okhttp3.Interceptor
import okhttp3.Response
import okio.Buffer
import timber.log.Timber

/**
 * Logs each request as a curl command line.
 */
class CurlLoggerInerceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val curl = StringBuilder("curl -X ${request.method}")
        request.headers.forEach { (name, value) -> curl.append(" -H \"$name: $value\"") }
        request.body?.let { body ->
            val buffer = Buffer()
            // The body is written into a separate buffer to read it as text.
            body.writeTo(buffer)
            curl.append(" --data '${buffer.readUtf8()}'")
        }
        Timber.d(curl.append(" \"${request.url}\"").toString())
        return chain.proceed(request)
    }
}
