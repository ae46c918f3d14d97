/*
 * Defines two flows, each with a fixed integer code: PASSWORD is 0 and REGISTER is 1.
 */
package com.quarivel.khabbir.feature.login.domain.enum_

enum class AppFlow(val flow: Int) {
    PASSWORD(0),
    REGISTER(1)
}
