/*
 * Type token used to resolve the ProfileUsecase binding for the mobile-number bottom sheet.
 */
package com.quarivel.khabbir.feature.profile.presentation

import com.quarivel.khabbir.feature.home.domain.usecase.ProfileUsecase
import org.kodein.di.TypeReference

class UpdateMobileNumberBottomSheetProfileUsecaseTypeRef : TypeReference<ProfileUsecase>()
