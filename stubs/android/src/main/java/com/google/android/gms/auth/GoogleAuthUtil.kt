// Stand-in for GoogleAuthUtil: no Google token service here; the token is made from the account the sign-in setting names.
package com.google.android.gms.auth

import android.accounts.Account
import android.content.Context
import android.os.Bundle
import com.google.firebase.auth.StandInAccount
import java.io.IOException

object GoogleAuthUtil {
    /** Gives a token only for the account this device is signed in with. */
    @JvmStatic
    @Throws(IOException::class)
    fun getToken(context: Context?, account: Account?, scope: String, extras: Bundle): String {
        val (email, name) = StandInAccount.fromSetting()?.takeIf { it.first == account?.name }
            ?: throw IOException("No token for ${account?.name}: the account is not on this device")
        return StandInAccount.token(email, name)
    }
}
