/*
 * Wraps one SharedPreferences file of app-wide values, each stored under a fixed key from the
 * companion. Every setter opens an editor, writes one key and commits synchronously. Every getter
 * returns a fixed default when its key is absent. The companion also holds three mutable fields
 * that live only in memory and are never written to the file.
 */
package com.quarivel.khabbir.app.data.sharedpref

import android.content.SharedPreferences

import timber.log.Timber

class AppSecuredStorage(
    val appSecuredStorage: SharedPreferences
) {

    init {
        Timber.i("AppSecuredStorage")
    }

    fun passwordToken(): String? {
        // Returns NO_VALUE when no token has been stored, so callers get an empty string rather
        // than null for a missing token.
        return appSecuredStorage.getString(PASSWORD_TOKEN, NO_VALUE)
    }

    fun setPasswordToken(token: String) {
        val editor = appSecuredStorage.edit()
        editor.putString(PASSWORD_TOKEN, token)
        // commit() writes on the calling thread before returning, and its boolean result is not
        // checked.
        editor.commit()
    }

    fun fingerprint(): String? {
        return appSecuredStorage.getString(FINGER_PRINT, NO_VALUE)
    }

    fun setFingerprint(fingerprint: String) {
        val editor = appSecuredStorage.edit()
        editor.putString(FINGER_PRINT, fingerprint)
        editor.commit()
    }

    fun blockCount(): Int {
        // Defaults to 0 when no count has been saved.
        return appSecuredStorage.getInt(BLOCK_COUNT, 0)
    }

    fun setBlockCount(count: Int) {
        val editor = appSecuredStorage.edit()
        editor.putInt(BLOCK_COUNT, count)
        editor.commit()
    }

    fun expiredStoryDays(): Int {
        // Defaults to 0 days until setExpiredStoryDays has stored a value.
        return appSecuredStorage.getInt(STORY_EXPIRE_DAYS_GAP, 0)
    }

    fun setExpiredStoryDays(daysGap: Int) {
        val editor = appSecuredStorage.edit()
        editor.putInt(STORY_EXPIRE_DAYS_GAP, daysGap)
        editor.commit()
    }

    fun setExclusiveRegistration(enable: Boolean) {
        val editor = appSecuredStorage.edit()
        editor.putBoolean(EXCLUSIVE_REGISTRATION, enable)
        editor.commit()
    }

    fun isExclusiveRegistrationEnabled(): Boolean {
        // Reads false until setExclusiveRegistration has stored a value.
        return appSecuredStorage.getBoolean(EXCLUSIVE_REGISTRATION, false)
    }

    fun setSupportEmail(email: String) {
        val editor = appSecuredStorage.edit()
        editor.putString(SUPPORT_EMAIL, email)
        editor.commit()
    }

    fun supportEmail(): String? {
        // Falls back to a fixed default address when no email has been saved.
        return appSecuredStorage.getString(SUPPORT_EMAIL, "support@mail.example")
    }

    fun clear() {
        // Removes every key in this file, so all getters return their defaults afterward. The
        // companion's in-memory fields are left untouched.
        appSecuredStorage.edit().clear().commit()
    }

    companion object {
        /**
         * xRemaining, xReset and retryAfter are process-wide mutable fields held only in memory,
         * so they return to 0, -1 and -1 on each process start.
         */
        var xRemaining: Int = 0
        var xReset: Long = -1
        var retryAfter: Long = -1
        const val NO_VALUE = ""
        const val PASSWORD_TOKEN = "fy%&^tf%^R^%F"
        const val FINGER_PRINT = "&^RW%^RFW^F"//fingerprint
        const val NOTIFICATION_ID = "&%364278gt%^RFW^F"
        const val BLOCK_COUNT = "&%^^5t%^RFW^F"
        const val EXCLUSIVE_REGISTRATION = "&%^^5khj%$^^F"
        const val STORY_EXPIRE_DAYS_GAP = "&%^^t76gHUIGYIfutfF"//expire gap
        const val SUPPORT_EMAIL = "&%^^t76ghjgfutfF"//support email
    }
}
