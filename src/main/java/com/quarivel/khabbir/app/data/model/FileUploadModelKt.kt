/*
 * Returns the text after the path's last separator, or empty when the path is null or has no
 * separator.
 */
package com.quarivel.khabbir.app.data.model

import java.io.File

fun FileUploadModel.getName(): String {
    return if (this.path != null && this.path.contains(File.separator)) {
        this.path.substring(this.path.lastIndexOf(File.separator) + 1)
    } else ""
}
