/*
 * Describes a rank by id, name, fees, story count and order, extending BaseDataModel.
 */
package com.quarivel.khabbir.feature.profile.domain.model

import com.quarivel.khabbir.library.base.model.BaseDataModel

data class Rank(
    val id: Int,
    val name: String,
    val fees: Int,
    val numberOfStories: Int,
    val order: Int
) : BaseDataModel()
