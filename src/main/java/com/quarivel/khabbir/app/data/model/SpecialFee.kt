/*
 * Holds a single fee amount as a Double.
 */
package com.quarivel.khabbir.app.data.model

data class SpecialFee(
    val amount: Double
)
