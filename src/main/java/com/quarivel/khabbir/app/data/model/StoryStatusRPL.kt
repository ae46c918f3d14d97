/*
 * Wraps a single status string bound to the JSON key status.
 */
package com.quarivel.khabbir.app.data.model

import com.quarivel.khabbir.library.base.model.BaseDataModel
import com.squareup.moshi.Json

data class StoryStatusRPL(
    @field:Json(name="status")
    val status: String,
) : BaseDataModel()
