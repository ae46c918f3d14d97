/*
 * Request body for updating a story that is still in progress, passed to
 * CommonRepo.updateStoryInProgress; Moshi writes each property under the JSON key named in its
 * annotation.
 */
package com.quarivel.khabbir.app.domain.model

import com.squareup.moshi.Json

/**
 * Only title is required; attachments goes out as integer ids under attachmentFiles, urls under
 * attachmentLinks, and isEditMode defaults to false.
 */
data class UpdateReportRPL(
    @Json(name = "title")
    val title: String,

    @Json(name = "details")
    val details: String?,

    @Json(name = "tags")
    val tags: List<String>?,

    @Json(name = "countryId")
    val countryId: Int?,

    @Json(name = "locationLink")
    val locationLink: String?,

    @field:Json(name = "attachmentFiles")
    val attachments: List<Int>?,

    @field:Json(name = "attachmentLinks")
    val urls: List<String>?,

    @field:Json(name = "isInEditMode")
    val isEditMode: Boolean? = false,
)
