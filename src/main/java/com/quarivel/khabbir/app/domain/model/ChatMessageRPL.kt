/*
 * Wraps a single text body string in an immutable data class.
 */
package com.quarivel.khabbir.app.domain.model

data class ChatMessageRPL(

    val body: String

)
