/*
 * Rank level and story counts; minStories is always required, but maxStories may be null.
 */
package com.quarivel.khabbir.feature.profile.domain.model

import com.quarivel.khabbir.library.base.model.BaseDataModel

data class CurrentRank(
    val level: Int,
    val numberOfStories: Int,
    val minStories: Int,
    val maxStories: Int?
) : BaseDataModel()
