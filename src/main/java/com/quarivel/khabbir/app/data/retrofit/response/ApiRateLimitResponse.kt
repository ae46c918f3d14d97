/*
 * Wraps a single-item reply that also carries rate-limit state. The four x-fields are not read
 * from JSON. updateRateLimitData fills the reset and retry-after values from stored settings, and
 * retryTimeDuration combines them with the remaining count to give the wait time.
 */
package com.quarivel.khabbir.app.data.retrofit.response

import com.quarivel.khabbir.app.data.model.KhabberError
import com.quarivel.khabbir.app.data.sharedpref.AppSecuredStorage
import com.quarivel.khabbir.library.base.model.BaseApiResponse
import com.quarivel.khabbir.library.base.model.BaseDataModel
import com.quarivel.khabbir.library.base.utils.Constants
import com.quarivel.khabbir.library.base.utils.OtherUtils
import com.squareup.moshi.Json

data class ApiRateLimitResponse<T : BaseDataModel>(
    @field:Json(name = "data")
    val data: T?,
    @field:Json(name = "success")
    val success: Boolean,
    @field:Json(name = "logId")
    val logId: String?,
    @field:Json(name = "status")
    val status: Int?,
    @field:Json(name = "code")
    val code: String?,
    @field:Json(name = "message")
    val message: String,
    @field:Json(name = "env")
    val env: String?,
    @Transient
    var xLimit: Int = 0,
    @Transient
    var xRemaining: Int = 0,
    @Transient
    var xReset: Long = 0,
    @Transient
    var xRetryAfter: Long = 0,
) : BaseApiResponse() {
    val khabberError: KhabberError
        get() = KhabberError(message, code)

    /**
     * Copies only reset and retry-after; xLimit and xRemaining keep whatever the caller set, 0 by
     * default.
     */
    fun updateRateLimitData() {
        xReset = AppSecuredStorage.xReset
        xRetryAfter = AppSecuredStorage.retryAfter
    }

    // HTTP 429 Too Many Requests
    fun isTooManyRequestStatus(): Boolean {
        // A null status never matches, so it counts as not limited.
        if (status == Constants.TOO_MANY_REQUESTS) {
            return true
        }
        return false
    }

    /**
     * Waits only when no requests remain: with xRemaining 0 it returns the time left until xReset,
     * otherwise 0.
     */
    fun retryTimeDuration(): Long {
        if (xRemaining == 0)
            return OtherUtils.remainingTime(xReset)
        return 0L
    }
}
