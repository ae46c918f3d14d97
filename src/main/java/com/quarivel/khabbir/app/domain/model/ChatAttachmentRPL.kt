/*
 * Holds one integer attachment identifier as an immutable value with data-class equality.
 */
package com.quarivel.khabbir.app.domain.model

data class ChatAttachmentRPL(

    val attachmentId: Int

)
