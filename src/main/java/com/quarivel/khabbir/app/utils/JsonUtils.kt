/*
 * Converts the story editor's cache model to and from JSON with one Moshi adapter, built on first
 * use.
 */
package com.quarivel.khabbir.app.utils

import com.quarivel.khabbir.app.domain.model.SaveToCacheModel
import com.squareup.moshi.Moshi

/**
 * JSON form of the story editor's local cache.
 */
object JsonUtils {

    private val adapter by lazy { Moshi.Builder().build().adapter(SaveToCacheModel::class.java) }

    fun toStoryJson(model: SaveToCacheModel): String? = adapter.toJson(model)

    /**
     * A JSON null makes the !! throw, and malformed JSON makes Moshi throw.
     */
    fun fromJson(json: String): SaveToCacheModel = adapter.fromJson(json)!!
}
