/*
 * Subclassing TypeReference lets Kodein capture the LoginByQrUseCase type reflectively at runtime.
 */
package com.quarivel.khabbir.feature.profile.presentation

import com.quarivel.khabbir.feature.profile.domain.usecase.LoginByQrUseCase
import org.kodein.di.TypeReference

class LoginByQrUseCaseTypeReference : TypeReference<LoginByQrUseCase>()
