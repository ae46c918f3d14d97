/*
 * Builds an InterestsViewModel on demand for ViewModelProvider, taking its InterestsUsecase from
 * the Kodein context captured at construction.
 */
package com.quarivel.khabbir.feature.profile.presentation

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.quarivel.khabbir.app.domain.usecase.InterestsUsecase
import com.quarivel.khabbir.feature.profile.presentation.settings.bottom_sheets.InterestsViewModel
import org.kodein.di.TT
import org.kodein.di.bindings.NoArgSimpleBindingKodein

class InterestsBottomSheetViewModelFactory(private val kodein: NoArgSimpleBindingKodein<*>) :
    ViewModelProvider.Factory {
    /**
     * Ignores modelClass and always returns an InterestsViewModel; the cast to U is unchecked
     * because U is erased, so a mismatched request fails at the caller.
     */
    override fun <U : ViewModel> create(modelClass: Class<U>): U {
        val useCase: InterestsUsecase = kodein.dkodein.Instance(TT(InterestsBottomSheetInterestsUsecaseTypeRef()))
        return InterestsViewModel(useCase) as U
    }
}
