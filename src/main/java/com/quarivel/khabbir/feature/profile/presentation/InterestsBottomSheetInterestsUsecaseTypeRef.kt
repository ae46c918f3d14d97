/*
 * Type token that lets Kodein look up the InterestsUsecase binding by its full generic type.
 */
package com.quarivel.khabbir.feature.profile.presentation

import com.quarivel.khabbir.app.domain.usecase.InterestsUsecase
import org.kodein.di.TypeReference

class InterestsBottomSheetInterestsUsecaseTypeRef : TypeReference<InterestsUsecase>() { }
