/*
 * Forwards the text after each edit to one optional callback. setWatchEnabled(false) mutes it, so
 * text can change without the callback running.
 */
package com.quarivel.khabbir.app.custom

import android.text.Editable
import android.text.TextWatcher

/**
 * Hands the text to afterTextChanged after each change, while watching is enabled.
 */
class CustomTextWatcher : TextWatcher {

    private var afterTextChanged: ((text: String) -> Unit)? = null
    private var watchEnabled = true

    fun setAfterTextChanged(afterTextChanged: ((text: String) -> Unit)?) {
        this.afterTextChanged = afterTextChanged
    }

    fun setWatchEnabled(enabled: Boolean) {
        watchEnabled = enabled
    }

    override fun afterTextChanged(s: Editable?) {
        // A null Editable reaches the callback as an empty string.
        if (watchEnabled) afterTextChanged?.invoke(s?.toString() ?: "")
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
}
