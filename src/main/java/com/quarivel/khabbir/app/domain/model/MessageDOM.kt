/*
 * Groups a message's ids, body, sender User and FileAttachment; createdAt and updatedAt stay raw
 * strings rather than parsed dates, and every field is non-null.
 */
package com.quarivel.khabbir.app.domain.model

import com.quarivel.khabbir.app.data.model.FileAttachment
import com.quarivel.khabbir.app.data.model.User

data class MessageDOM(
    val id: Int,
    val storyId: Int,
    val body: String,
    val createdAt: String,
    val updatedAt: String,
    val user: User,
    val attachment: FileAttachment
)
