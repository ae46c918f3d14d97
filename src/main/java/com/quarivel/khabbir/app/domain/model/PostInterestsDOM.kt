/*
 * Holds a status string and a message string as an immutable value.
 */
package com.quarivel.khabbir.app.domain.model

data class PostInterestsDOM(
    val status: String,
    val message: String
)
