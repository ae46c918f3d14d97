/*
 * Callback that empties a link input field, hides the keyboard and removes the field from the
 * layout.
 */
package com.quarivel.khabbir.app.presentation.submission

import android.view.View

import com.quarivel.khabbir.app.custom.CustomTextInput
import com.quarivel.khabbir.app.extensions.hideKeyboard

internal object ClearLinkInputAction : Function1<CustomTextInput, Unit> {
    override fun invoke(it: CustomTextInput) {
        it.setText("")
        it.hideKeyboard()
        // GONE, unlike INVISIBLE, also frees the field's layout space.
        it.visibility = View.GONE
    }
}
