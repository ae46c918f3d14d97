/*
 * Kodein binding function that returns a new CurlLoggerInerceptor on each call and looks nothing
 * up in the container.
 */
package com.quarivel.khabbir

import com.quarivel.khabbir.app.data.retrofit.CurlLoggerInerceptor

import org.kodein.di.bindings.NoArgSimpleBindingKodein

object CurlLoggerInterceptorProvider : (NoArgSimpleBindingKodein<Any>) -> CurlLoggerInerceptor {
    override fun invoke(kodein: NoArgSimpleBindingKodein<Any>): CurlLoggerInerceptor {
        return CurlLoggerInerceptor()
    }
}
