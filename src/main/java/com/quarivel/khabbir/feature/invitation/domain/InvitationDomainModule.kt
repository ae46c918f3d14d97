package com.quarivel.khabbir.feature.invitation.domain

import com.quarivel.khabbir.feature.invitation.domain.usecase.InvitationUsecase
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.singleton

/**
 * The InvitationRepo binding has to exist elsewhere in the Kodein graph, or instance() fails when
 * InvitationUsecase is first retrieved.
 */
val domainModule = Kodein.Module("invitationDomainModule") {

    /**** Usecase ****/
    bind<InvitationUsecase>() with singleton {
        // the "with singleton" function makes it so that the same instance of InvitationUsecase has to be returned everytime this instance variable is needed.
        InvitationUsecase(
            invitationRepo = instance() // instance() allows you to get objects that have been previously declared in Kodein based on the Generic type specified.

        )
    }
}
