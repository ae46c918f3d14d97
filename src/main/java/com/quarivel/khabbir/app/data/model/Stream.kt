/*
 * Pairs a stream path with its resolution for Java serialization.
 */
package com.quarivel.khabbir.app.data.model

import com.squareup.moshi.Json
import java.io.Serializable

data class Stream(
    @field:Json(name = "path")
    val path: String,
    @field:Json(name = "resolution")
    val resolution: String
) : Serializable {
    companion object {
        /**
         * This fixed id keeps the serialized form stable.
         */
        private const val serialVersionUID = 112L
    }
}
