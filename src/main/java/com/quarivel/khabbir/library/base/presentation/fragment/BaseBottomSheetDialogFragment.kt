package com.quarivel.khabbir.library.base.presentation.fragment

import android.os.Bundle
import android.view.View

/**
 * Bottom sheet with Kodein injection; subclasses inflate their own view and set it up in initUI.
 */
abstract class BaseBottomSheetDialogFragment : InjectionBottomSheetDialogFragment() {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initUI()
    }

    protected abstract fun initUI()
}
