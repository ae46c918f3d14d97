/*
 * Separates input errors from common errors, each with an integer type.
 */
package com.quarivel.khabbir.app.data.enum_

enum class ErrorTypes(val type: Int) {
    INPUT_ERROR(0),
    COMMON_ERROR(1)
}
