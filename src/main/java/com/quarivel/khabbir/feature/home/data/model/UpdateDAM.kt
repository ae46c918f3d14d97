package com.quarivel.khabbir.feature.home.data.model

import com.quarivel.khabbir.app.data.model.StoryModel
import com.squareup.moshi.Json

/**
 * A status change of one of the user's stories; id is the notification's own id, marked read
 * through PUT users/current/stories/notifications/{id}.
 */
data class UpdateDAM(
    @Json(name = "id")
    val id: Int,
    @Json(name = "story")
    val story: StoryModel
)
