package com.quarivel.khabbir.app.utils

import com.quarivel.khabbir.app.data.enum_.ErrorTypes

object ErrorUtils {

    /**
     * A server validation error belongs under the field it names; anything else (GENERAL, OFFLINE,
     * no code) is shown to the user as a common error.
     */
    fun filterAndUpdateErrorType(code: String?): ErrorTypes =
        if (code == VALIDATION_ERROR) ErrorTypes.INPUT_ERROR else ErrorTypes.COMMON_ERROR

    const val VALIDATION_ERROR = "VALIDATION_ERROR"
}
