/*
 * Stores per-user session data in one SharedPreferences file. The access and refresh tokens are
 * handled in the class, while login state, user id and pending update fields are handled through
 * the top-level extension functions below. Each setter writes one key and commits synchronously,
 * and each getter returns a fixed default when its key is absent. The extensions reach the file
 * through the public userSecuredStorage property and the companion's key names.
 */
package com.quarivel.khabbir.app.data.sharedpref

import android.content.SharedPreferences

import timber.log.Timber

class UserSecuredStorage(
    val userSecuredStorage: SharedPreferences
) {
    init {
        Timber.i("AppSecuredStorage")
    }

    fun accessToken(): String? {
        // Returns NO_VALUE when no access token has been stored.
        return userSecuredStorage.getString(ACCESS_TOKEN, NO_VALUE)
    }

    fun setAccessToken(token: String) {
        val editor = userSecuredStorage.edit()
        editor.putString(ACCESS_TOKEN, token)
        editor.commit()
    }

    fun refreshToken(): String? {
        // Returns NO_VALUE when no refresh token has been stored.
        return userSecuredStorage.getString(REFRESH_TOKEN, NO_VALUE)
    }

    fun setRefreshToken(token: String) {
        val editor = userSecuredStorage.edit()
        editor.putString(REFRESH_TOKEN, token)
        editor.commit()
    }

    fun clear() {
        // Wipes the whole file, not just the tokens: the login flag, user id and update fields go
        // too. After this, isLoggedIn reads false and currentUserId reads null.
        userSecuredStorage.edit().clear().commit()
    }

    fun clearVerificationCache() {
        // Resets every update field to the default its getter returns for a missing key: verified
        // true, the strings empty and the country id -1. The login flag, user id and tokens are
        // kept, and all the writes go out in one commit.
        val editor = userSecuredStorage.edit()
        editor.putBoolean(UPDATE_VERIFIED, true)
        editor.putString(UPDATE_TOKEN, NO_VALUE)
        editor.putString(UPDATE_EMAIL, NO_VALUE)
        editor.putString(UPDATE_MOBILE, NO_VALUE)
        editor.putString(UPDATE_COUNTRY_CODE, NO_VALUE)
        editor.putString(UPDATE_ISO, NO_VALUE)
        editor.putInt(UPDATE_MOBILE_COUNTRY_ID, -1)
        editor.commit()
    }

    companion object {
        /**
         * These keys serve both the class and the extension functions. Changing a value leaves
         * data stored under the old key unreachable.
         */
        const val LOGGEDIN = "fweytf%^R^%F"
        const val LOGGEDIN_USER_ID = "YHHJ%^R^%F"
        const val ACCESS_TOKEN = "fytf%^R^%F"
        const val REFRESH_TOKEN = "&^R%^RF^F"
        const val UPDATE_VERIFIED = "^&*^*%^GJHWGJH"
        const val UPDATE_TOKEN = "%^&T&^GJ"
        const val UPDATE_EMAIL = "%^&T2wjh&^GJ"
        const val UPDATE_MOBILE = "%^#%^@jh&^GJ"
        const val UPDATE_COUNTRY_CODE = "%^@#@@jh&^GJ"
        const val UPDATE_ISO = "%^#%^@j@**@&J"
        const val UPDATE_MOBILE_COUNTRY_ID = "%^5355#%^@j@**@&J"

        const val NO_VALUE = ""
    }
}


//update information
fun UserSecuredStorage.updateToken() = userSecuredStorage.getString(UserSecuredStorage.UPDATE_TOKEN, "")

fun UserSecuredStorage.updateEmail() = userSecuredStorage.getString(UserSecuredStorage.UPDATE_EMAIL, "")

fun UserSecuredStorage.setUpdateToken(token: String){
    val pref = userSecuredStorage.edit()
    pref.putString(UserSecuredStorage.UPDATE_TOKEN, token)
    pref.commit()
}

fun UserSecuredStorage.setUpdateEmail(email: String){
    val pref = userSecuredStorage.edit()
    pref.putString(UserSecuredStorage.UPDATE_EMAIL, email)
    pref.commit()
}

/**
 * Defaults to true, so a user counts as verified until setVerified(false) is stored.
 * clearVerificationCache sets it back to true.
 */
fun UserSecuredStorage.isVerified() = userSecuredStorage.getBoolean(UserSecuredStorage.UPDATE_VERIFIED, true)

fun UserSecuredStorage.setVerified(verified: Boolean) {
    val pref = userSecuredStorage.edit()
    pref.putBoolean(UserSecuredStorage.UPDATE_VERIFIED, verified)
    pref.commit()
}

fun UserSecuredStorage.updateMobile() = userSecuredStorage.getString(UserSecuredStorage.UPDATE_MOBILE, "")

fun UserSecuredStorage.setUpdateMobile(mobile: String){
    val pref = userSecuredStorage.edit()
    pref.putString(UserSecuredStorage.UPDATE_MOBILE, mobile)
    pref.commit()
}

fun UserSecuredStorage.updateCountryCode() = userSecuredStorage.getString(UserSecuredStorage.UPDATE_COUNTRY_CODE, "")

fun UserSecuredStorage.setUpdateCountryCode(countryCode: String){
    val pref = userSecuredStorage.edit()
    pref.putString(UserSecuredStorage.UPDATE_COUNTRY_CODE, countryCode)
    pref.commit()
}

fun UserSecuredStorage.updateIso() = userSecuredStorage.getString(UserSecuredStorage.UPDATE_ISO, "")

fun UserSecuredStorage.setUpdateIso(iso: String){
    val pref = userSecuredStorage.edit()
    pref.putString(UserSecuredStorage.UPDATE_ISO, iso)
    pref.commit()
}

/**
 * Defaults to -1, the same value clearVerificationCache writes.
 */
fun UserSecuredStorage.updateMobileCountryId() = userSecuredStorage.getInt(UserSecuredStorage.UPDATE_MOBILE_COUNTRY_ID, -1)

fun UserSecuredStorage.setUpdateMobileCountryId(id: Int){
    val pref = userSecuredStorage.edit()
    pref.putInt(UserSecuredStorage.UPDATE_MOBILE_COUNTRY_ID, id)
    pref.commit()
}


/**
 * Reads false until setLoggedIn(true) is stored. After clear() removes the flag, it reads false
 * again.
 */
fun UserSecuredStorage.isLoggedIn() = userSecuredStorage.getBoolean(UserSecuredStorage.LOGGEDIN, false)

fun UserSecuredStorage.setLoggedIn(loggedIn: Boolean) {
    val pref = userSecuredStorage.edit()
    pref.putBoolean(UserSecuredStorage.LOGGEDIN, loggedIn)
    pref.commit()
}

fun UserSecuredStorage.currentUserId(): String? {
    // Unlike the other string getters here, this one defaults to null, so a missing user id comes
    // back as null rather than an empty string.
    return userSecuredStorage.getString(UserSecuredStorage.LOGGEDIN_USER_ID, null)
}

fun UserSecuredStorage.setCurrentUserId(userId: String) {
    val pref = userSecuredStorage.edit()
    pref.putString(UserSecuredStorage.LOGGEDIN_USER_ID, userId)
    pref.commit()
}
