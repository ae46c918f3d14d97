@file:JvmName("ApiErrorResponseKt")

package com.quarivel.khabbir.app.data.retrofit.response

import com.quarivel.khabbir.library.base.model.BaseDataModel
import com.squareup.moshi.JsonAdapter

/**
 * Each conversion keeps every error field and sets data to null, giving callers the typed wrapper
 * they expect.
 */
fun <U : BaseDataModel> ApiErrorResponse.toApiResponse(): ApiResponse<U> =
    ApiResponse(data = null, success, logId, status, code, message, env)

fun <U : BaseDataModel> ApiErrorResponse.toApiRateLimitResponse(): ApiRateLimitResponse<U> =
    ApiRateLimitResponse(data = null, success, logId, status, code, message, env)

fun <U : BaseDataModel> ApiErrorResponse.toApiListResponse(): ApiListResponse<List<U>> =
    ApiListResponse(data = null, success, logId, status, code, message, env)

/**
 * Reads the server's error body. A missing body, or one that is not this JSON (such as a gateway's
 * error page), gives a GENERAL error with the reply's HTTP status, so a failed call still ends in a
 * response instead of throwing.
 */
fun JsonAdapter<ApiErrorResponse>.fromErrorBody(body: String?, status: Int): ApiErrorResponse =
    try { fromJson(body!!)!! } catch (e: Exception) { ApiErrorResponse(false, "", status, "GENERAL", "Unknown error", "") }
