/*
 * Type token used to resolve the ProfileUsecase binding for the profile-settings fragment.
 */
package com.quarivel.khabbir.feature.profile.presentation

import com.quarivel.khabbir.feature.home.domain.usecase.ProfileUsecase
import org.kodein.di.TypeReference

class UpdateProfileSettingsFragmentProfileUsecaseTypeRef : TypeReference<ProfileUsecase>()
