package com.quarivel.khabbir.app.data.sharedpref

//update information
fun UserSecuredStorage.updateToken() = userSecuredStorage.getString("%^&T&^GJ", "")

fun UserSecuredStorage.updateEmail() = userSecuredStorage.getString("%^&T2wjh&^GJ", "")

fun UserSecuredStorage.setUpdateToken(token: String){
    val pref = userSecuredStorage.edit()
    pref.putString("%^&T&^GJ", token)
    // commit() writes synchronously and its success flag is ignored; each getter must read the
    // same key its setter writes.
    pref.commit()
}

fun UserSecuredStorage.setUpdateEmail(email: String){
    val pref = userSecuredStorage.edit()
    pref.putString("%^&T2wjh&^GJ", email)
    pref.commit()
}

/**
 * Defaults to true, so a user whose flag was never written counts as verified.
 */
fun UserSecuredStorage.isVerified() = userSecuredStorage.getBoolean("^&*^*%^GJHWGJH", true)

fun UserSecuredStorage.setVerified(verified: Boolean) {
    val pref = userSecuredStorage.edit()
    pref.putBoolean("^&*^*%^GJHWGJH", verified)
    pref.commit()
}

fun UserSecuredStorage.updateMobile() = userSecuredStorage.getString("%^#%^@jh&^GJ", "")

fun UserSecuredStorage.setUpdateMobile(mobile: String){
    val pref = userSecuredStorage.edit()
    pref.putString("%^#%^@jh&^GJ", mobile)
    pref.commit()
}

fun UserSecuredStorage.updateCountryCode() = userSecuredStorage.getString("%^@#@@jh&^GJ", "")

fun UserSecuredStorage.setUpdateCountryCode(mobile: String){
    val pref = userSecuredStorage.edit()
    pref.putString("%^@#@@jh&^GJ", mobile)
    pref.commit()
}

fun UserSecuredStorage.updateIso() = userSecuredStorage.getString("%^#%^@j@**@&J", "")

fun UserSecuredStorage.setUpdateIso(iso: String){
    val pref = userSecuredStorage.edit()
    pref.putString("%^#%^@j@**@&J", iso)
    pref.commit()
}

/**
 * -1 means no country id has been stored yet.
 */
fun UserSecuredStorage.updateMobileCountryId() = userSecuredStorage.getInt("%^5355#%^@j@**@&J", -1)

fun UserSecuredStorage.setUpdateMobileCountryId(id: Int){
    val pref = userSecuredStorage.edit()
    pref.putInt("%^5355#%^@j@**@&J", id)
    pref.commit()
}


/**
 * Stays false until setLoggedIn(true) has been called.
 */
fun UserSecuredStorage.isLoggedIn() = userSecuredStorage.getBoolean("fweytf%^R^%F", false)

fun UserSecuredStorage.setLoggedIn(loggedIn: Boolean) {
    val pref = userSecuredStorage.edit()
    pref.putBoolean("fweytf%^R^%F", loggedIn)
    pref.commit()
}

/**
 * Unlike the other string getters, this returns null instead of an empty string when no user id
 * was stored.
 */
fun UserSecuredStorage.currentUserId(): String? {
    return userSecuredStorage.getString("YHHJ%^R^%F", null)
}

fun UserSecuredStorage.setCurrentUserId(userId: String) {
    val pref = userSecuredStorage.edit()
    pref.putString("YHHJ%^R^%F", userId)
    pref.commit()
}
