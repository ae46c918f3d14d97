/*
 * Creates QrScannerViewModel instances for ViewModelProvider, resolving a LoginByQrUseCase from
 * the Kodein context passed in at construction.
 */
package com.quarivel.khabbir.feature.profile.presentation

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.quarivel.khabbir.feature.profile.domain.usecase.LoginByQrUseCase
import com.quarivel.khabbir.feature.profile.presentation.qrscan.QrScannerViewModel
import org.kodein.di.TT
import org.kodein.di.bindings.NoArgSimpleBindingKodein

class QrScannerViewModelFactory(private val kodein: NoArgSimpleBindingKodein<*>) :
    ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <U : ViewModel> create(modelClass: Class<U>): U {
        // The type reference keeps the generic type so Kodein matches the exact binding; this
        // lookup runs only when the provider has no cached view model.
        val useCase: LoginByQrUseCase = kodein.dkodein.Instance(TT(LoginByQrUseCaseTypeReference()))
        return QrScannerViewModel(useCase) as U
    }
}
