/*
 * Holds one story request decoded by Moshi, each property bound to the JSON key named in its
 * annotation, with tags decoded as TagDAM items and parentStory as StoryModel.
 */
package com.quarivel.khabbir.app.data.model

import com.quarivel.khabbir.library.base.model.BaseDataModel
import com.squareup.moshi.Json

/**
 * The time window, fees, isSpecialFees, parentStory and countryId are nullable, so callers must
 * handle their absence, while every other property is declared non-null.
 */
data class StoryRequestDAM(
    @field:Json(name = "id")
    val id: Int,
    @field:Json(name = "title")
    val title: String,
    @field:Json(name = "details")
    val details: String,
    @field:Json(name = "type")
    val type: String,
    @field:Json(name = "userId")
    val userId: String,
    @field:Json(name = "status")
    val status: String,
    @field:Json(name = "fromTime")
    val fromTime: String?,
    @field:Json(name = "toTime")
    val toTime: String?,
    @field:Json(name = "createdAt")
    val createdAt: String,
    @field:Json(name = "updatedAt")
    val updatedAt: String,
    @field:Json(name = "feesAmount")
    val feesAmount: Double?,
    @field:Json(name = "isSpecialFees")
    val isSpecialFees: Double?,
    @field:Json(name = "isTargeted")
    val isTargeted: Boolean,
    @field:Json(name = "parentStory")
    val parentStory: StoryModel?,
    @field:Json(name = "countryId")
    val countryId: Int?,
    @field:Json(name = "tags")
    val tags: List<TagDAM>,
    @field:Json(name = "statusLabel")
    val statusLabel: String,
) : BaseDataModel()
