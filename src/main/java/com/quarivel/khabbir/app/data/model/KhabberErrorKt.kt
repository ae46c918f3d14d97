/*
 * Localises the code under an "error_" key prefix, passing the message; null when code is null.
 */
package com.quarivel.khabbir.app.data.model

import android.content.Context

import com.quarivel.khabbir.app.extensions.lokalise

fun KhabberError.lokalise(context: Context) =
    code?.lokalise(context, "error_", this.message)
