/*
 * Wraps a list reply from the server: the parsed items plus the shared success, status, code,
 * message and env fields, and a total count that stays 0 when the JSON omits it.
 */
package com.quarivel.khabbir.app.data.retrofit.response

import com.quarivel.khabbir.app.data.model.KhabberError
import com.quarivel.khabbir.library.base.model.BaseApiResponse
import com.quarivel.khabbir.library.base.model.BaseDataModel
import com.squareup.moshi.Json

data class ApiListResponse<T : List<BaseDataModel>>(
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
    val message: String?,
    @field:Json(name = "env")
    val env: String?,
    @field:Json(name = "totalCount")
    var totalCount: Int = 0,
) : BaseApiResponse() {
    /**
     * Built anew on each read from message and code, either of which may be null here.
     */
    val khabberError: KhabberError
        get() = KhabberError(message, code)
}
