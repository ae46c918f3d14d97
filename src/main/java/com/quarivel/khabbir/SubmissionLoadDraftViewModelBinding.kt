/*
 * Returns a SubmissionLoadDraftViewModel scoped to the fragment that is the Kodein context. The
 * factory runs only when the fragment has no stored instance. That is the only point where
 * CommonUsecase is pulled from the container and passed to the constructor.
 */
package com.quarivel.khabbir

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import com.quarivel.khabbir.app.domain.usecase.CommonUsecase
import com.quarivel.khabbir.app.presentation.submission.SubmissionLoadDraftViewModel
import org.kodein.di.TypeReference
import org.kodein.di.TT
import org.kodein.di.bindings.NoArgSimpleBindingKodein

internal object SubmissionLoadDraftViewModelBinding : (NoArgSimpleBindingKodein<out Fragment>) -> SubmissionLoadDraftViewModel {
    override fun invoke(receiver: NoArgSimpleBindingKodein<out Fragment>): SubmissionLoadDraftViewModel {
        return ViewModelProviders.of(receiver.context, object : ViewModelProvider.Factory {
            override fun <U : ViewModel> create(modelClass: Class<U>): U {
                // Unchecked because create ignores modelClass; correctness depends on the provider
                // being indexed with SubmissionLoadDraftViewModel::class.java.
                @Suppress("UNCHECKED_CAST")
                return receiver.dkodein.Instance(TT(object : TypeReference<CommonUsecase>() {})).let { SubmissionLoadDraftViewModel(it) as U }
            }
        })[SubmissionLoadDraftViewModel::class.java]
    }
}
