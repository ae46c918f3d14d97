/*
 * Carries a list of integer ids that Moshi maps to and from the JSON key interests.
 */
package com.quarivel.khabbir.app.domain.model

import com.squareup.moshi.Json

data class InterestsRPL(
    @field:Json(name = "interests")
    val interests: List<Int>
)
