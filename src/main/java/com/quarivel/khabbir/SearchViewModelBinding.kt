/*
 * Returns a SearchViewModel scoped to the fragment that is the Kodein context. ViewModelProviders
 * returns the fragment's stored instance when one exists and calls the factory only otherwise. As
 * a result, CommonUsecase is resolved from the container only when the view model is first
 * created.
 */
package com.quarivel.khabbir

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import com.quarivel.khabbir.app.domain.usecase.CommonUsecase
import com.quarivel.khabbir.app.presentation.search.SearchViewModel
import org.kodein.di.TypeReference
import org.kodein.di.TT
import org.kodein.di.bindings.NoArgSimpleBindingKodein

internal object SearchViewModelBinding : (NoArgSimpleBindingKodein<out Fragment>) -> SearchViewModel {
    override fun invoke(receiver: NoArgSimpleBindingKodein<out Fragment>): SearchViewModel {
        return ViewModelProviders.of(receiver.context, object : ViewModelProvider.Factory {
            override fun <U : ViewModel> create(modelClass: Class<U>): U {
                // The cast is unchecked because create ignores modelClass; it holds only because
                // the provider is indexed with SearchViewModel::class.java below.
                @Suppress("UNCHECKED_CAST")
                return receiver.dkodein.Instance(TT(object : TypeReference<CommonUsecase>() {})).let { SearchViewModel(it) as U }
            }
        })[SearchViewModel::class.java]
    }
}
