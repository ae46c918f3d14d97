/*
 * Kind of message content, parcelled by MessageDAM as its constant name.
 */
package com.quarivel.khabbir.app.data.model

enum class MessageType {
    MEDIA, DOC, TEXT
}
