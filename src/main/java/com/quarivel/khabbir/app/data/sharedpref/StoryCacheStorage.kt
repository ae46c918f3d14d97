/*
 * Caches story strings in one preferences file, one entry per id, keyed by STORY_OBJECT with the
 * id appended.
 */
package com.quarivel.khabbir.app.data.sharedpref

import android.content.SharedPreferences

import timber.log.Timber

class StoryCacheStorage(
    val saveToCachePref: SharedPreferences
) {

    init {
        Timber.i("StoryCacheStorage")
    }

    fun getSaveToCache(id: Int? = -1): String? {
        // The id is appended as text: id 42 gives STORY_OBJECT + "42", the default gives
        // STORY_OBJECT + "-1", and null gives STORY_OBJECT + "null". Each of these is a separate
        // entry.
        return saveToCachePref.getString(STORY_OBJECT + id, NO_VALUE)
    }

    fun setSaveToCache(saveToCache: String, id: Int? = -1) {
        val editor = saveToCachePref.edit()
        editor.putString(STORY_OBJECT + id, saveToCache)
        editor.commit()
    }


    fun clear(id: Int? = -1) {
        val editor = saveToCachePref.edit()
        // Removes only this id's entry and leaves other cached stories in place.
        editor.remove(STORY_OBJECT + id)
        editor.commit()
    }

    companion object {
        const val NO_VALUE = ""
        const val STORY_OBJECT = "fy%&^tf%^sdcfsdR^%F"
    }
}
