/*
 * Binds a tag's string id and its name to their JSON keys through Moshi.
 */
package com.quarivel.khabbir.app.data.model

import com.quarivel.khabbir.library.base.model.BaseDataModel
import com.squareup.moshi.Json

data class TagDAM(
    @field:Json(name = "id")
    val id: String,
    @field:Json(name = "name")
    val name: String,
) : BaseDataModel()
