/*
 * Supplies a QrScannerViewModel kept in the ViewModelStore of the fragment that is the Kodein
 * context, built by QrScannerViewModelFactory only on first request.
 */
package com.quarivel.khabbir.feature.profile.presentation

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import com.quarivel.khabbir.feature.profile.presentation.qrscan.QrScannerViewModel
import org.kodein.di.bindings.NoArgSimpleBindingKodein

val QrScannerViewModelBinding: NoArgSimpleBindingKodein<Fragment>.() -> QrScannerViewModel = {
    ViewModelProviders.of(
        context, QrScannerViewModelFactory(
            this
        )
    ).get(QrScannerViewModel::class.java)
}
