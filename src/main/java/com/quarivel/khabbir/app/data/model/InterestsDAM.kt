/*
 * An interest's id and name, read by Moshi from the JSON keys "id" and "name".
 */
package com.quarivel.khabbir.app.data.model

import com.quarivel.khabbir.library.base.model.BaseDataModel
import com.squareup.moshi.Json

data class InterestsDAM(
    @Json(name = "id")
    val id: Int,
    @Json(name = "name")
    val name: String
) : BaseDataModel()
