/*
 * Declares the two invitation calls as suspend Retrofit POSTs. Retrofit generates the
 * implementation, serializes each request object as the body, and parses the reply into
 * ApiResponse<GenericSuccessDAM>.
 */
package com.quarivel.khabbir.feature.login.data.retrofit.service

import com.quarivel.khabbir.app.data.model.GenericSuccessDAM
import com.quarivel.khabbir.app.data.retrofit.response.ApiResponse
import com.quarivel.khabbir.feature.invitation.domain.model.InvitationRequestRPL
import com.quarivel.khabbir.feature.invitation.domain.model.InvitationVerifyRPL
import retrofit2.http.Body
import retrofit2.http.POST

interface InvitationApiService {
    /**
     * The path is relative and is resolved against the Retrofit base URL.
     */
    @POST("invitations/create")
    suspend fun requestInvite(
        @Body rpl: InvitationRequestRPL
    ): ApiResponse<GenericSuccessDAM>

    @POST("invitations/verify")
    suspend fun verifyInvitation(
        @Body rpl: InvitationVerifyRPL
    ): ApiResponse<GenericSuccessDAM>
}
