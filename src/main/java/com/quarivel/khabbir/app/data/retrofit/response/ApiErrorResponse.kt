/*
 * Holds the JSON body of a failed call; extension functions turn it into each response wrapper
 * with null data.
 */
package com.quarivel.khabbir.app.data.retrofit.response

import com.squareup.moshi.Json

class ApiErrorResponse(
    @field:Json(name = "success") val success: Boolean,
    @field:Json(name = "logId") val logId: String?,
    @field:Json(name = "status") val status: Int?,
    @field:Json(name = "code") val code: String?,
    @field:Json(name = "message") val message: String,
    @field:Json(name = "env") val env: String?
)
