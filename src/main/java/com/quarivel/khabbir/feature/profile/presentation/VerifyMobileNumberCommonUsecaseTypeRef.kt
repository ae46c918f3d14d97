/*
 * Type token used to resolve the CommonUsecase binding for mobile-number verification.
 */
package com.quarivel.khabbir.feature.profile.presentation

import com.quarivel.khabbir.app.domain.usecase.CommonUsecase
import org.kodein.di.TypeReference

class VerifyMobileNumberCommonUsecaseTypeRef : TypeReference<CommonUsecase>()
