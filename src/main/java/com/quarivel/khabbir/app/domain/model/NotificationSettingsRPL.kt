/*
 * Wraps a notification token string in a single-field immutable data class.
 */
package com.quarivel.khabbir.app.domain.model

data class NotificationSettingsRPL(
    val notificationToken: String
)
