/*
 * Builds VerifyMobileNumberViewModel for ViewModelProvider from two use cases, each resolved
 * through the Kodein context kept since construction by its own type token.
 */
package com.quarivel.khabbir.feature.profile.presentation

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.quarivel.khabbir.app.domain.usecase.CommonUsecase
import com.quarivel.khabbir.feature.home.domain.usecase.ProfileUsecase
import com.quarivel.khabbir.feature.profile.presentation.settings.bottom_sheets.VerifyMobileNumberViewModel
import org.kodein.di.TT
import org.kodein.di.bindings.NoArgSimpleBindingKodein

class VerifyMobileNumberViewModelFactory(private val kodein: NoArgSimpleBindingKodein<*>) :
    ViewModelProvider.Factory {
    /**
     * Any requested modelClass yields a VerifyMobileNumberViewModel; the unchecked cast to U means
     * only get calls for that class fit.
     */
    override fun <U : ViewModel> create(modelClass: Class<U>): U {
        val profileUseCase: ProfileUsecase = kodein.dkodein.Instance(TT(VerifyMobileNumberProfileUsecaseTypeRef()))
        val commonUsecase: CommonUsecase = kodein.dkodein.Instance(TT(VerifyMobileNumberCommonUsecaseTypeRef()))
        // Arguments go in constructor order, profile use case first and common use case second.
        return VerifyMobileNumberViewModel(profileUseCase,commonUsecase) as U
    }
}
