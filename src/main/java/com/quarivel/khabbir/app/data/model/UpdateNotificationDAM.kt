/*
 * An optional status and message returned for a notification update.
 */
package com.quarivel.khabbir.app.data.model

import com.quarivel.khabbir.library.base.model.BaseDataModel

data class UpdateNotificationDAM(
    val status: String?,
    val message: String?
) : BaseDataModel()
