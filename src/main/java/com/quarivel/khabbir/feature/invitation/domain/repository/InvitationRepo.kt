/*
 * Contract for the two invitation calls; InvitationUsecase wraps each raw string in its request
 * type and calls the contract on the IO dispatcher.
 */
package com.quarivel.khabbir.feature.invitation.domain.repository

import com.quarivel.khabbir.app.data.model.GenericSuccessDAM
import com.quarivel.khabbir.app.data.retrofit.response.ApiResponse
import com.quarivel.khabbir.feature.invitation.domain.model.InvitationRequestRPL
import com.quarivel.khabbir.feature.invitation.domain.model.InvitationVerifyRPL

interface InvitationRepo {

    /**
     * Both calls suspend and wrap GenericSuccessDAM in ApiResponse.
     */
    suspend fun requestInvite(rpl: InvitationRequestRPL): ApiResponse<GenericSuccessDAM>
    suspend fun verifyInvitation(rpl: InvitationVerifyRPL): ApiResponse<GenericSuccessDAM>
}
