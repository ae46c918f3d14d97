/*
 * Moshi maps the JSON status and message fields of a delete-story reply into this model.
 */
package com.quarivel.khabbir.feature.mydrafts.data.model

import com.quarivel.khabbir.library.base.model.BaseDataModel
import com.squareup.moshi.Json

data class DeleteStoryDAM(
    @Json(name = "status") val status: String,
    @Json(name = "message") val message: String,
) : BaseDataModel()
