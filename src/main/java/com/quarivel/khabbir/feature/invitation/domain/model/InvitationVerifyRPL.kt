/*
 * Request body carrying one code, which Moshi writes under the key "invitationCode".
 */
package com.quarivel.khabbir.feature.invitation.domain.model

import com.squareup.moshi.Json

data class InvitationVerifyRPL(
    @field:Json(name = "invitationCode")
    val invitationCode: String
)
