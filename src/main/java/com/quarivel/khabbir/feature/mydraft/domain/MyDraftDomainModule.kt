/*
 * Registers the drafts use case in a named Kodein module, building it from a repository that the
 * container resolves.
 */
package com.quarivel.khabbir.feature.mydraft.domain

import com.quarivel.khabbir.feature.mydrafts.domain.usecase.MyDraftsUsecase
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.singleton

val domainModule = Kodein.Module(name = "MyDraftDomainModule") {
    // Singleton: the first lookup builds the use case and every later lookup shares it.
    bind() from singleton {
        MyDraftsUsecase(
            draftsRepo = instance()
        )
    }
}
