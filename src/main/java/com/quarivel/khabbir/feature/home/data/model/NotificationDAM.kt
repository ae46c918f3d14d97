package com.quarivel.khabbir.feature.home.data.model

import com.quarivel.khabbir.app.data.model.StoryModel
import com.quarivel.khabbir.library.base.model.BaseDataModel
import com.squareup.moshi.Json

/**
 * Body of GET users/current/stories/notifications: what happened to the user's stories.
 */
data class NotificationDAM(
    @Json(name = "messages")
    val messages: List<MessageDAM>,
    @Json(name = "updates")
    val updates: List<UpdateDAM>,
    @Json(name = "assignments")
    val assignments: List<StoryModel>
) : BaseDataModel()
