/*
 * Carries draft fields for Moshi to encode under the named JSON keys, with country and parent
 * given as integer ids.
 */
package com.quarivel.khabbir.app.domain.model

import com.squareup.moshi.Json

/**
 * Title and both attachment lists are non-null, so no attachments means empty lists.
 */
data class SaveToDraftRPL(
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

    @Json(name = "attachmentFiles")
    val attachmentFiles: List<Int>,

    @Json(name = "attachmentLinks")
    val attachmentLinks: List<String>,

    @Json(name = "parentId")
    val parentId: Int?,
)
