/*
 * Carries report fields for Moshi to encode under the named JSON keys.
 */
package com.quarivel.khabbir.app.domain.model

import com.squareup.moshi.Json

/**
 * The attachments and urls properties map to attachmentFiles and attachmentLinks through
 * field-targeted annotations, and both may be null, unlike title.
 */
data class SubmitReportRPL(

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

    @Json(name = "parentId")
    val parentId: Int?,

    @field:Json(name = "attachmentFiles")
    val attachments: List<Int>?,

    @field:Json(name = "attachmentLinks")
    val urls: List<String>?
)
