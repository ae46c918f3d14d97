/*
 * Moshi maps the token-refresh reply onto this class: each property is read from the JSON field
 * named in its annotation, and the new tokens arrive under "data".
 */
package com.quarivel.khabbir.app.data.retrofit.response

import com.quarivel.khabbir.app.data.model.TokenDAM
import com.squareup.moshi.Json

data class RefreshResponse(
    @Json(name = "success") val success: Boolean,
    @Json(name = "logId") val logId: String,
    @Json(name = "status") val status: Int,
    @Json(name = "code") val code: String,
    @Json(name = "message") val message: String,
    @Json(name = "env") val env: String,
    @Json(name = "data") val data: TokenDAM
)
