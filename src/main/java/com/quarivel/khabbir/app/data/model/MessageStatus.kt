/*
 * Send state of a message, parcelled by MessageDAM as its constant name.
 */
package com.quarivel.khabbir.app.data.model

enum class MessageStatus {
    PROGRESS, SUCCESS, FAILED;
}
