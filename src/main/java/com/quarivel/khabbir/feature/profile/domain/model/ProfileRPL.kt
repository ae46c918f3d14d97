/*
 * Profile summary model built on BaseDataModel, combining balance, earnings, a rank list and the
 * current rank.
 */
package com.quarivel.khabbir.feature.profile.domain.model

import com.quarivel.khabbir.library.base.model.BaseDataModel
import com.squareup.moshi.Json

/**
 * The Json annotation maps the key "rank" to currentRank; only bio and profileImage may be null.
 */
data class ProfileRPL(
    val id: String,
    val name: String,
    val role:String,
    val bio:String?,
    val profileImage:String?,
    val balance: Balance,
    val totalEarnings: Int,
    val ranks: List<Rank>,
    @field:Json(name = "rank")
    val currentRank: CurrentRank,
    val bankDetailsExist:Boolean
): BaseDataModel()
