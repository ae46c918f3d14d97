/*
 * Kodein binding function that supplies an unconfigured OkHttp client builder.
 */
package com.quarivel.khabbir

import okhttp3.OkHttpClient
import org.kodein.di.bindings.NoArgSimpleBindingKodein

internal object OkHttpClientBuilderBinding : (NoArgSimpleBindingKodein<out Any>) -> OkHttpClient.Builder {
    /**
     * A new builder per call lets each caller set options without affecting other callers.
     */
    override fun invoke(receiver: NoArgSimpleBindingKodein<out Any>): OkHttpClient.Builder {
        return OkHttpClient.Builder()
    }
}
