/*
 * Request body whose single field Moshi writes under the JSON key "email".
 */
package com.quarivel.khabbir.feature.invitation.domain.model

import com.squareup.moshi.Json

data class InvitationRequestRPL(
    @field:Json(name = "email")
    val email: String
)
