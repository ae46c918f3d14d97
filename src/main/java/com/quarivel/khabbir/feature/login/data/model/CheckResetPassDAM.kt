/*
 * A Moshi model whose JSON key setPasswordToken is bound to the passwordToken backing field.
 */
package com.quarivel.khabbir.feature.login.data.model

import com.quarivel.khabbir.library.base.model.BaseDataModel
import com.squareup.moshi.Json

data class CheckResetPassDAM(
    @field:Json(name = "setPasswordToken")
    val passwordToken: String

) : BaseDataModel()
