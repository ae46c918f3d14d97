/*
 * Moshi-mapped reply carrying status and message, both declared as non-null strings.
 */
package com.quarivel.khabbir.app.data.model

import com.quarivel.khabbir.library.base.model.BaseDataModel
import com.squareup.moshi.Json

data class PostInterestsDAM(
        @Json(name = "status")
        val status: String,
        @Json(name = "message")
        val message: String
) : BaseDataModel()
