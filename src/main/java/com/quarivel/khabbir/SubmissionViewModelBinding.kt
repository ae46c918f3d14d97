/*
 * Returns a SubmissionViewModel scoped to the fragment that is the Kodein context. The anonymous
 * factory is used only when the fragment has no stored instance. It resolves CommonUsecase from
 * the container at that moment and passes it to the constructor.
 */
package com.quarivel.khabbir

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import com.quarivel.khabbir.app.domain.usecase.CommonUsecase
import com.quarivel.khabbir.app.presentation.submission.SubmissionViewModel
import org.kodein.di.TypeReference
import org.kodein.di.TT
import org.kodein.di.bindings.NoArgSimpleBindingKodein

internal object SubmissionViewModelBinding : (NoArgSimpleBindingKodein<out Fragment>) -> SubmissionViewModel {
    override fun invoke(receiver: NoArgSimpleBindingKodein<out Fragment>): SubmissionViewModel {
        return ViewModelProviders.of(receiver.context, object : ViewModelProvider.Factory {
            override fun <U : ViewModel> create(modelClass: Class<U>): U {
                // Unchecked because create ignores modelClass; it is correct only while the
                // provider below is indexed with SubmissionViewModel::class.java.
                @Suppress("UNCHECKED_CAST")
                return receiver.dkodein.Instance(TT(object : TypeReference<CommonUsecase>() {})).let { SubmissionViewModel(it) as U }
            }
        })[SubmissionViewModel::class.java]
    }
}
