/*
 * Type token used to resolve the ProfileUsecase binding for mobile-number verification.
 */
package com.quarivel.khabbir.feature.profile.presentation

import com.quarivel.khabbir.feature.home.domain.usecase.ProfileUsecase
import org.kodein.di.TypeReference

class VerifyMobileNumberProfileUsecaseTypeRef : TypeReference<ProfileUsecase>()
