/*
 * Groups title, details, tags, country, location link, attachments and links in one value whose
 * properties Moshi maps to the named JSON keys.
 */
package com.quarivel.khabbir.app.domain.model

import com.quarivel.khabbir.app.data.model.CountryDAM
import com.quarivel.khabbir.app.presentation.recyclerview.AttachmentItem
import com.squareup.moshi.Json

/**
 * Every property may be null, and tags is a single string here, not a list.
 */
data class SaveToCacheModel(
    @Json(name = "title")
    val title: String?,

    @Json(name = "details")
    val details: String?,

    @Json(name = "tags")
    val tags: String?,

    @Json(name = "country")
    val country: CountryDAM?,

    @Json(name = "locationLink")
    val locationLink: String?,

    @Json(name = "attachements")
    val attachements: List<AttachmentItem>?,

    @Json(name = "links")
    val links: List<String>?,
)
