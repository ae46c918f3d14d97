/*
 * Wraps a single-item reply; data is null on failure, and replies built by toApiResponse always
 * have it null.
 */
package com.quarivel.khabbir.app.data.retrofit.response

import com.quarivel.khabbir.app.data.model.KhabberError
import com.quarivel.khabbir.library.base.model.BaseApiResponse
import com.quarivel.khabbir.library.base.model.BaseDataModel
import com.squareup.moshi.Json

data class ApiResponse<T : BaseDataModel>(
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
    val env: String?
) : BaseApiResponse() {
    /**
     * Built anew on each read from message and code; message is never null here, code may be.
     */
    val khabberError: KhabberError
        get() = KhabberError(message, code)
}
