/*
 * Which side sent a message, each side with a numeric code.
 */
package com.quarivel.khabbir.app.data.model

enum class MessageFrom(val from: Int) {
    OWN(1),
    OTHER(0);
}
