@file:JvmName("ApiErrorResponseKt")

package com.quarivel.khabbir.app.data.retrofit.response

import com.quarivel.khabbir.library.base.model.BaseDataModel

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
