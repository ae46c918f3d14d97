/*
 * Upload states, each carrying an integer code: failure 0, success 1, loading 2.
 */
package com.quarivel.khabbir.library.base.model

enum class UploadStatus(val value: Int) {
    SUCCESS(1),
    FAILURE(0),
    LOADING(2)
}
