/*
 * Names three kinds of story notification: message, update and assignment.
 */
package com.quarivel.khabbir.feature.home.domain.enums

enum class NotificationType {
    MESSAGE, UPDATE, ASSIGNMENT
}
