/*
 * Enumerates four distinct kinds of draft save call, compared by identity.
 */
package com.quarivel.khabbir.app.presentation.submission

enum class DraftSaveCallType {
    INITIAL,
    SILENT,
    USER,
    CHAT
}
