package com.quarivel.khabbir.feature.home.data.model

import com.quarivel.khabbir.app.data.model.StoryModel
import com.squareup.moshi.Json

/**
 * A new newsroom message on one of the user's stories.
 */
data class MessageDAM(
    @Json(name = "story")
    val story: StoryModel
)
