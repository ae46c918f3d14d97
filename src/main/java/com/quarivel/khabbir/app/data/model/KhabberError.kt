/*
 * Pairs an error message and code; the error type is recomputed from the code on each read, not
 * stored.
 */
package com.quarivel.khabbir.app.data.model

import com.quarivel.khabbir.app.data.enum_.ErrorTypes
import com.quarivel.khabbir.app.utils.ErrorUtils

data class KhabberError(
    val message: String?,
    val code: String?
) {
    val errorType: ErrorTypes
        get() {
            return ErrorUtils.filterAndUpdateErrorType(code)
        }
}
