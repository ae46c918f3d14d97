/*
 * Pairs an access token with its refresh token.
 */
package com.quarivel.khabbir.app.data.model

import com.quarivel.khabbir.library.base.model.BaseDataModel

data class TokenDAM(
    val accessToken: String,
    val refreshToken: String
) : BaseDataModel()
