/*
 * Maps a submitted report's JSON fields through Moshi, reusing TagDAM for its tags.
 */
package com.quarivel.khabbir.app.data.model

import com.quarivel.khabbir.library.base.model.BaseDataModel
import com.squareup.moshi.Json

/**
 * Unlike StoryRequestDAM, every property here, countryId included, is declared non-null, and the
 * record carries no time window or fees.
 */
data class SubmitReportDAM(
    @field:Json(name = "title")
    val title: String,
    @field:Json(name = "details")
    val details: String,
    @field:Json(name = "status")
    val status: String,
    @field:Json(name = "tags")
    val tags: List<TagDAM>,
    @field:Json(name = "userId")
    val userId: String,
    @field:Json(name = "countryId")
    val countryId: Int,
    @field:Json(name = "type")
    val type: String,
    @field:Json(name = "statusLabel")
    val statusLabel: String,
    @field:Json(name = "id")
    val id: Int,
) : BaseDataModel()
