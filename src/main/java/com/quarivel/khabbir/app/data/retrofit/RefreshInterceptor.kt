package com.quarivel.khabbir.app.data.retrofit

import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.quarivel.khabbir.app.KhabberApplication
import com.quarivel.khabbir.app.data.model.TokenDAM
import com.quarivel.khabbir.app.data.retrofit.response.ApiErrorResponse
import com.quarivel.khabbir.app.data.retrofit.response.ApiResponse
import com.quarivel.khabbir.app.data.retrofit.response.toApiResponse
import com.quarivel.khabbir.app.data.retrofit.services.TokenService
import com.quarivel.khabbir.app.data.sharedpref.AppSecuredStorage
import com.quarivel.khabbir.app.data.sharedpref.SecuredStorage
import com.quarivel.khabbir.app.domain.model.RefreshTokenRPL
import com.quarivel.khabbir.library.base.utils.Constants
import com.squareup.moshi.Moshi
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody
import org.json.JSONObject
import retrofit2.HttpException
import timber.log.Timber
import java.io.IOException

/**
 * Retries a request once with a refreshed access token when the server answers 498. It also puts
 * the paging count into a list's body and stores rate-limit headers in AppSecuredStorage.
 */
class RefreshInterceptor(
    private val service: TokenService,
    val securedStorage: SecuredStorage,
    val context: KhabberApplication
) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val response = chain.proceed(chain.request())

        // check if response has status 498
        val finalResponse = if (response.code == Constants.CODE_TOKEN_EXPIRED) {
            // The 498 response is closed before the chain proceeds again, so its connection is
            // released; its body is kept to answer with when the refresh fails.
            val body = response.peekBody(Long.MAX_VALUE)
            response.close()
            requestAccessTokenAndProceed(chain) ?: response.newBuilder().body(body).build() // if failed refresh token, response original 498
        } else {
            response
        }

        // get x-total-count from header; it is put into the list's body as totalCount, so each
        // of two lists loaded at the same time keeps its own count
        val xTotalCount = finalResponse.headers["x-total-count"]
        if (finalResponse.code == Constants.CODE_SUCCESS && xTotalCount != null) {

            // An "undefined" header gives 0; a non-numeric value throws
            // NumberFormatException from toInt.
            val totalCount = if (xTotalCount != "undefined")
                xTotalCount.toInt()
            else
                0

            val body = finalResponse.body!!
            val json = JSONObject(body.string()).put("totalCount", totalCount)
            return finalResponse.newBuilder().body(json.toString().toResponseBody(body.contentType())).build()

        } else if (finalResponse.code == Constants.TOO_MANY_REQUESTS) {

            // On 429 the rate-limit headers are stored for callers to back off; each missing value
            // is stored as 0.
            val xRemaining = finalResponse.headers["x-ratelimit-remaining"]

            if (xRemaining != null && xRemaining != "undefined")
                AppSecuredStorage.xRemaining = xRemaining.toInt()
            else
                AppSecuredStorage.xRemaining = 0


            val xReset = finalResponse.headers["x-ratelimit-reset"]

            if (xReset != null && xReset != "undefined")
                AppSecuredStorage.xReset = xReset.toLong()
            else
                AppSecuredStorage.xReset = 0


            val xRetryAfter = finalResponse.headers["retry-after"]

            if (xRetryAfter != null && xRetryAfter != "undefined")
                AppSecuredStorage.retryAfter = xRetryAfter.toLong()
            else
                AppSecuredStorage.retryAfter = 0


            Timber.i("retry-after " + AppSecuredStorage.retryAfter)

        } else if (finalResponse.code == Constants.CODE_TOKEN_EXPIRED) {
            // Only a 498 that the refresh could not cure logs the user out.
            sendLogoutBroadCast()
        }

        return finalResponse
    }

    private fun requestAccessTokenAndProceed(chain: Interceptor.Chain): Response? {
        // Refreshes on this interceptor run one at a time; each waiting caller still runs its own
        // refresh once it holds the lock.
        synchronized(this) {
            var refreshResponse: ApiResponse<TokenDAM>? = null
            try {
                // This is a synchronous call. A missing refresh token or fingerprint throws at !!,
                // and the generic catch turns that into a failed response.
                val call = service.refreshToken(
                    "application/json",
                    "application/json",
                    RefreshTokenRPL(
                        securedStorage.userSecuredStorage.refreshToken()!!,
                        securedStorage.appSecuredStorage.fingerprint()!!
                    )
                )


                val result = call.execute()
                if (result.isSuccessful) {
                    // Both tokens are stored before the retry, so generateRequest reads the new
                    // access token.
                    refreshResponse = result.body()!!.apply {
                        securedStorage.userSecuredStorage.setAccessToken(data!!.accessToken)
                        securedStorage.userSecuredStorage.setRefreshToken(data!!.refreshToken)
                    }
                }

                // a failed refresh falls through to the generic error below
                refreshResponse!!

            } catch (e: HttpException) {
                val errorBody = e.response()?.errorBody()?.string()
                val adapter = Moshi.Builder().build().adapter(ApiErrorResponse::class.java)

                val errorResponse = adapter.fromJson(errorBody!!)

                refreshResponse = errorResponse?.toApiResponse()

            } catch (e: IOException) {
                Timber.v("** Error Parsing **$e")

                val errorMessage = if (e.message.isNullOrBlank()) "Unknown error" else e.message!!
                refreshResponse = ApiResponse(null, false, "", 0, "GENERAL", errorMessage, "")

            } catch (e: Exception) {
                Timber.v("** Error Parsing **$e")
                refreshResponse = ApiResponse(null, false, "", 0, "GENERAL", "Unknown error", "")
            } finally {
                Timber.i("finally 1")
            }

            // Only a successful refresh retries. The retry is the original request with only
            // authorization replaced.
            if (refreshResponse!!.success) {
                val newRequest = generateRequest(chain.request())
                return chain.proceed(newRequest)
            }
        }

        // Null makes intercept fall back to the 498 response.
        return null
    }

    /**
     * This is a local broadcast, so only receivers in this app see action_logout.
     */
    private fun sendLogoutBroadCast() {
        val logout = Intent()
        logout.action = "action_logout"
        LocalBroadcastManager.getInstance(context).sendBroadcast(logout)
    }

    private fun generateRequest(request: Request): Request {
        val builder = request.newBuilder()

        builder.header("authorization", securedStorage.userSecuredStorage.accessToken()!!)

        return builder.build()
    }
}
