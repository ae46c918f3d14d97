/*
 * Opens the app's three private SharedPreferences files, each behind its own wrapper, and exposes
 * them as lazily built properties. A file is opened only when its property is first accessed.
 * Every later access on this SecuredStorage returns that same wrapper instance.
 */
package com.quarivel.khabbir.app.data.sharedpref

import android.content.Context

import com.quarivel.khabbir.app.KhabberApplication

class SecuredStorage(
    context: KhabberApplication
) {
    val appSecuredStorage: AppSecuredStorage by lazy {
        AppSecuredStorage(
            context.getSharedPreferences(
                SecuredStorage.APP_PREF,
                Context.MODE_PRIVATE
            )
        )
    }

    val userSecuredStorage: UserSecuredStorage by lazy {
        UserSecuredStorage(
            context.getSharedPreferences(
                SecuredStorage.USER_PREF,
                Context.MODE_PRIVATE
            )
        )
    }

    val storyCacheStorage: StoryCacheStorage by lazy {
        StoryCacheStorage(
            context.getSharedPreferences(
                SecuredStorage.CACHE_PREF,
                Context.MODE_PRIVATE
            )
        )
    }

    companion object {
        /**
         * Each name selects a separate preferences file, so clearing one wrapper leaves the other
         * two files intact.
         */
        const val APP_PREF = "R%^&&FTTFs"
        const val USER_PREF = "RYTFYRRTYRY"
        const val CACHE_PREF = "R6786RdcscfTYRY"
    }
}
