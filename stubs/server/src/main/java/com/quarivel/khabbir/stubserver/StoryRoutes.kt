// Stand-in server routes: newsroom requests, the user's stories and drafts, chat messages, notifications and attachments.
package com.quarivel.khabbir.stubserver

import java.net.URLConnection
import java.net.URLEncoder

private val IN_PROGRESS = setOf("SUBMITTED", "IN_PROGRESS", "ASSIGNED", "FOR_REVIEW_SE")
private val ARCHIVED = setOf("ARCHIVED", "EXPIRED", "ARCHIVED_LATER")
private val LOCKED = setOf("APPROVED", "PUBLISHED", "ARCHIVED", "DELETED")

fun State.isRequest(st: Story) = st.userId == editorId

/** The tab a story shows under: in progress, archived, or its own status. */
fun State.label(st: Story) = when {
    isRequest(st) -> st.status
    st.status in IN_PROGRESS -> "IN_PROGRESS"
    st.status in ARCHIVED -> "ARCHIVED"
    else -> st.status
}

fun State.userRef(id: String): Map<String, Any?> =
    if (id == editorId) linkedMapOf("id" to id, "name" to editor["name"]) else linkedMapOf("id" to id, "name" to users[id]?.name, "profileImage" to users[id]?.profileImage)

fun State.fileJson(a: Attachment): Map<String, Any?> {
    val path = "${baseUrl}files/${a.id}/${URLEncoder.encode(a.name, "UTF-8").replace("+", "%20")}"
    return linkedMapOf("mimeType" to a.mimeType, "size" to a.bytes.size, "id" to a.id, "originalName" to a.name, "fullPath" to path,
        "thumbnails" to if (a.mimeType.startsWith("image/")) listOf(mapOf("path" to path)) else emptyList(),
        "streams" to if (a.mimeType.startsWith("video/")) listOf(mapOf("path" to path, "resolution" to "original")) else emptyList<Any>())
}

fun State.unread(st: Story) = messages.filter { it.storyId == st.id && it.senderId == editorId && !it.read && !isRequest(st) }

fun State.storyJson(st: Story, viewerId: String, withParent: Boolean = true): Map<String, Any?> = linkedMapOf(
    "id" to st.id, "title" to st.title, "details" to st.details, "type" to st.type, "userId" to st.userId,
    "status" to st.status, "statusLabel" to label(st), "fromTime" to time(st.fromTime), "toTime" to time(st.toTime),
    "createdAt" to time(st.createdAt), "updatedAt" to time(st.updatedAt), "feesAmount" to st.feesAmount,
    "specialFees" to assignments[viewerId to st.id]?.let { mapOf("amount" to it) },
    "editor" to st.editorId?.let { userRef(it) }, "tags" to st.tags.map { mapOf("id" to it.lowercase(), "name" to it) },
    "locationLink" to st.locationLink, "parentStory" to st.parentId?.let { stories[it] }?.takeIf { withParent }?.let { storyJson(it, viewerId, false) },
    "countryId" to st.countryId, "storyUrl" to st.storyUrl, "hasUnreadMessage" to unread(st).isNotEmpty(),
    "attachmentFiles" to st.attachmentIds.mapNotNull { attachments[it] }.map { fileJson(it) },
    "attachmentLinks" to st.links.map { mapOf("id" to it.first, "path" to it.second) }, "isInEditMode" to st.editMode,
)

fun State.messageJson(m: Message) = linkedMapOf("id" to m.id, "body" to m.body, "createdAt" to time(m.createdAt), "updatedAt" to time(m.createdAt),
    "user" to userRef(m.senderId), "attachment" to m.attachmentId?.let { attachments[it] }?.let { fileJson(it) })

/** The user's own story, or a newsroom request when [requestsToo]. */
fun State.story(c: Call, requestsToo: Boolean = false): Story =
    stories[c.id()]?.takeIf { it.userId == c.user.id || (requestsToo && isRequest(it)) } ?: throw ApiError("STORY_NOT_FOUND")

/** Writes the form fields a draft or report carries; the app sends the whole form each time. */
fun State.applyForm(st: Story, c: Call) {
    st.title = c.need("title").trim()
    st.details = c.str("details")
    st.tags = (c.list("tags") ?: emptyList()).map { it.trim().removePrefix("#") }.filter { it.isNotEmpty() }
    st.countryId = c.int("countryId")?.also { country(it) ?: throw ApiError("COUNTRY_NOT_FOUND") }
    st.locationLink = c.str("locationLink")
    c.list("attachmentFiles", "attachments")?.let { ids ->
        st.attachmentIds = ids.map { it.toDouble().toInt() }.onEach { if (attachments[it]?.ownerId != st.userId) throw ApiError("ATTACHMENT_NOT_FOUND") }
    }
    c.list("attachmentLinks", "urls")?.let { urls -> st.links = urls.map { u -> st.links.firstOrNull { it.second == u } ?: (nextId() to u) } }
    st.updatedAt = now()
}

fun State.newStory(c: Call, status: String): Story {
    val parent = c.int("parentId")?.let { id -> stories[id]?.takeIf { isRequest(it) } ?: throw ApiError("STORY_NOT_FOUND") }
    return Story(nextId(), c.user.id, if (parent != null) "REPORT" else "TIP_OFF", "", status, now()).apply {
        parentId = parent?.id
        feesAmount = parent?.let { assignments[c.user.id to it.id] ?: it.feesAmount }
        applyForm(this, c)
        stories[id] = this
    }
}

fun State.listStories(c: Call, all: List<Story>, matches: (Story, String) -> Boolean): Page {
    val status = c.query["status"].orEmpty()
    val term = c.query["term"].orEmpty().trim().lowercase()
    val found = all.filter { status.isEmpty() || matches(it, status) }
        .filter { st -> term.isEmpty() || (listOfNotNull(st.title, st.details) + st.tags).any { term in it.lowercase() } }
        .sortedBy { it.id }.let { if (c.query["orderByDirection"].equals("asc", true)) it else it.reversed() }
    return paged(found, c.page) { storyJson(it, c.user.id) }
}

/** The part named "file" of a multipart body: (file name, content type, bytes). */
fun readFile(c: Call): Triple<String, String?, ByteArray> {
    val boundary = c.header("content-type")?.substringAfter("boundary=", "")?.trim('"')?.takeIf { it.isNotEmpty() } ?: throw ApiError("FILE_REQUIRED")
    for (part in String(c.raw, Charsets.ISO_8859_1).split("--$boundary")) {
        val head = part.substringBefore("\r\n\r\n")
        if (!Regex(";\\s*name=\"file\"").containsMatchIn(head)) continue
        val name = Regex("filename=\"([^\"]*)\"").find(head)?.groupValues?.get(1)?.takeIf { it.isNotBlank() } ?: "file"
        val type = Regex("(?i)content-type:\\s*([^\r\n;]+)").find(head)?.groupValues?.get(1)?.trim()
        return Triple(name, type, part.substringAfter("\r\n\r\n").removeSuffix("\r\n").toByteArray(Charsets.ISO_8859_1))
    }
    throw ApiError("FILE_REQUIRED")
}

fun State.storeFile(c: Call): Attachment {
    val (name, type, bytes) = readFile(c)
    val mime = type?.takeIf { it != "application/octet-stream" } ?: URLConnection.guessContentTypeFromName(name) ?: "application/octet-stream"
    return Attachment(nextId(), c.user.id, name, mime, bytes).also { attachments[it.id] = it }
}

fun Router.storyRoutes(s: State) {
    on("GET", "stories") { c -> s.listStories(c, s.stories.values.filter { s.isRequest(it) }) { st, status -> st.status == status } }
    on("GET", "users/current/stories") { c ->
        s.listStories(c, s.stories.values.filter { it.userId == c.user.id }) { st, status ->
            st.status == status || (status == "IN_PROGRESS" && st.status in IN_PROGRESS) || (status == "ARCHIVED" && st.status in ARCHIVED)
        }
    }
    on("GET", "stories/{id}") { c -> s.storyJson(s.story(c, requestsToo = true), c.user.id) }
    on("POST", "stories") { c -> s.storyJson(s.newStory(c, "SUBMITTED"), c.user.id) }
    on("POST", "stories/draft") { c -> s.storyJson(s.newStory(c, "DRAFT"), c.user.id) }
    on("PATCH", "stories/draft/{id}") { c ->
        val st = s.story(c).also { if (it.status in LOCKED) throw ApiError("STORY_NOT_EDITABLE") }
        s.applyForm(st, c)
        s.storyJson(st, c.user.id)
    }
    on("PATCH", "stories/{id}") { c ->
        val st = s.story(c).also { if (it.status in LOCKED) throw ApiError("STORY_NOT_EDITABLE") }
        s.applyForm(st, c)
        st.editMode = c.str("isInEditMode", "isEditMode").toBoolean()
        s.storyJson(st, c.user.id)
    }
    on("PATCH", "stories/{id}/status") { c ->
        val st = s.story(c)
        val status = c.need("status")
        if (status !in setOf("SUBMITTED", "DRAFT") || st.status in LOCKED) throw ApiError("INVALID_STATUS")
        st.status = status
        st.updatedAt = s.now()
        done("Status changed to $status")
    }
    on("DELETE", "stories/{id}") { c ->
        val st = s.story(c)
        if (st.status == "APPROVED" || st.status == "PUBLISHED") throw ApiError("STORY_NOT_EDITABLE")
        s.stories.remove(st.id)
        s.messages.removeAll { it.storyId == st.id }
        s.updates.removeAll { it.storyId == st.id }
        done("Story deleted")
    }

    on("GET", "stories/{id}/messages") { c ->
        val st = s.story(c)
        s.unread(st).forEach { it.read = true }
        paged(s.messages.filter { it.storyId == st.id }.sortedByDescending { it.id }, c.page) { s.messageJson(it) }
    }
    on("POST", "stories/{id}/messages") { c ->
        val st = s.story(c)
        val body = c.str("body")?.takeIf { it.isNotBlank() }
        val file = c.int("attachmentId")?.let { id -> s.attachments[id]?.takeIf { it.ownerId == c.user.id } ?: throw ApiError("ATTACHMENT_NOT_FOUND") }
        if (body == null && file == null) throw ApiError("MESSAGE_EMPTY")
        val m = Message(s.nextId(), st.id, c.user.id, body, file?.id, s.now())
        s.messages += m
        s.messageJson(m)
    }
    on("GET", "stories/{id}/new-message") { c -> s.unread(s.story(c)).maxByOrNull { it.id }?.let { s.messageJson(it) } }

    on("GET", "users/current/stories/notifications") { c ->
        val own = s.stories.values.filter { it.userId == c.user.id }
        linkedMapOf(
            "messages" to own.mapNotNull { st -> s.unread(st).maxByOrNull { it.id }?.let { s.messageJson(it) + ("story" to s.storyJson(st, c.user.id)) } },
            "updates" to s.updates.filter { it.userId == c.user.id && !it.read }.sortedByDescending { it.id }.map { u ->
                linkedMapOf("id" to u.id, "createdAt" to s.time(u.createdAt), "story" to s.storyJson(s.stories.getValue(u.storyId), c.user.id))
            },
            "assignments" to s.assignments.keys.filter { (userId, requestId) ->
                userId == c.user.id && s.stories.containsKey(requestId) && own.none { it.parentId == requestId }
            }.map { s.storyJson(s.stories.getValue(it.second), c.user.id) },
        )
    }
    on("PUT", "users/current/stories/notifications/{id}") { c ->
        val u = s.updates.firstOrNull { it.id == c.id() && it.userId == c.user.id } ?: throw ApiError("NOTIFICATION_NOT_FOUND")
        u.read = true
        done("Notification read") + ("id" to u.id) + ("story" to s.storyJson(s.stories.getValue(u.storyId), c.user.id))
    }

    on("POST", "attachments") { c -> s.fileJson(s.storeFile(c)) }
}
