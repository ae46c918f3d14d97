/*
 * An attachment's id and path, read by Moshi from the JSON keys "id" and "path".
 */
package com.quarivel.khabbir.app.data.model

import com.quarivel.khabbir.library.base.model.BaseDataModel
import com.squareup.moshi.Json

data class LinkAttachment(
    @Json(name = "id")
    val id: Int,
    @Json(name = "path")
    val path: String
) : BaseDataModel()
