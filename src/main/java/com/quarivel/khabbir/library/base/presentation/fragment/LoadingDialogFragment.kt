/*
 * Dialog fragment whose content is the inflated loading_dialog layout; its UI setup only writes a
 * log line.
 */
package com.quarivel.khabbir.library.base.presentation.fragment

import android.view.View
import com.quarivel.khabbir.library.base.R
import timber.log.Timber

class LoadingDialogFragment : BaseDialogFragment() {

    override fun childView(): View =
        View.inflate(requireContext(), R.layout.loading_dialog, null)

    override fun initUI() {
        Timber.i("init Ui")
    }

    companion object {
        const val FRAGMENT_TAG = "LoadingFragment"
    }
}
