/*
 * Pairs an integer id with a name string as an immutable value.
 */
package com.quarivel.khabbir.app.domain.model

data class InterestsDOM(
    val id: Int,
    val name: String
)
