package com.quarivel.khabbir.library.base.utils

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.provider.Settings

object SystemUtils {

    /**
     * The device's id, sent as the fingerprint with login, token refresh and OTP calls.
     */
    @SuppressLint("HardwareIds")
    @JvmStatic
    fun uniqueDeviceId(context: Context): String =
        Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID) ?: ""

    @JvmStatic
    fun getStatusBarHeight(activity: Activity): Int {
        val id = activity.resources.getIdentifier("status_bar_height", "dimen", "android")
        return if (id > 0) activity.resources.getDimensionPixelSize(id) else 0
    }
}
