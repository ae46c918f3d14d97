/*
 * Holds the "success" and "message" string fields of a JSON reply, bound by Moshi.
 */
package com.quarivel.khabbir.app.data.model

import com.quarivel.khabbir.library.base.model.BaseDataModel
import com.squareup.moshi.Json

data class GenericSuccessDAM(
    @Json(name = "success")
    val success: String,
    @Json(name = "message")
    val message: String
) : BaseDataModel()
