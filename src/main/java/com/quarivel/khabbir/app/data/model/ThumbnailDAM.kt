/*
 * A thumbnail's path, Serializable so it fits in Bundles and Intents.
 */
package com.quarivel.khabbir.app.data.model

import java.io.Serializable

data class ThumbnailDAM(
    val path: String
) : Serializable
