/*
 * Account balance amounts held as Int values, plus a flag for whether withdrawal is allowed.
 */
package com.quarivel.khabbir.feature.profile.domain.model

import com.quarivel.khabbir.library.base.model.BaseDataModel

data class Balance(
    val current: Int,
    val pending: Int,
    val canWithdrawal: Boolean,
    val remaining: Int,
    val cutOffAmount: Int,
) : BaseDataModel()
