package com.quarivel.khabbir.feature.invitation.domain.usecase

import com.quarivel.khabbir.app.data.model.GenericSuccessDAM
import com.quarivel.khabbir.app.data.retrofit.response.ApiResponse
import com.quarivel.khabbir.feature.invitation.domain.model.InvitationRequestRPL
import com.quarivel.khabbir.feature.invitation.domain.model.InvitationVerifyRPL
import com.quarivel.khabbir.feature.invitation.domain.repository.InvitationRepo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class InvitationUsecase (
    private val invitationRepo: InvitationRepo
) {
    /**
     * This suspend function switches to the IO dispatcher and runs the repository call there on behalf of any caller
     * Whilst doing this, it suspends the current context so that the calling context is not blocked
     */
    suspend fun requestinvite(email: String) : ApiResponse<GenericSuccessDAM> {
        // The email is wrapped unchanged and not validated here, so an empty string is sent as is.
        return withContext(Dispatchers.IO) {invitationRepo.requestInvite(InvitationRequestRPL(email))}
    }

    /**
     * This switches to Dispatchers.IO like requestinvite, and the code is wrapped without
     * validation.
     */
    suspend fun verifyInvitation(invitationCode: String) : ApiResponse<GenericSuccessDAM> {
        return withContext(Dispatchers.IO) {invitationRepo.verifyInvitation(InvitationVerifyRPL(invitationCode))}
    }
}
