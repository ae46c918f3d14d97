/*
 * Pairs a notification type with an untyped payload that callers must cast.
 */
package com.quarivel.khabbir.feature.home.domain.model

import com.quarivel.khabbir.feature.home.domain.enums.NotificationType

data class NotificationModel(
    val type: NotificationType,
    val data: Any
)
