/*
 * Holds one withdrawal record that Moshi maps from the JSON fields userId, amount, status and id,
 * with amount kept as text.
 */
package com.quarivel.khabbir.feature.profile.data.model

import com.quarivel.khabbir.library.base.model.BaseDataModel
import com.squareup.moshi.Json

data class WithdrawAmountDAM(
    @field:Json(name = "userId")
    val userId: String,

    @field:Json(name = "amount")
    val amount: String,

    @field:Json(name = "status")
    val status: String,

    @field:Json(name = "id")
    val id: Long,

): BaseDataModel()
