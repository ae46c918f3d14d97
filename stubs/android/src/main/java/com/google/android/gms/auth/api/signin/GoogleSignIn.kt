// Stand-in for Google Sign-In (GoogleSignIn, GoogleSignInClient): no Google account service here; the account comes from the sign-in setting.
package com.google.android.gms.auth.api.signin

import android.app.Activity
import android.content.Intent
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.common.api.Status
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.auth.StandInAccount

object GoogleSignIn {
    @JvmStatic
    fun getClient(activity: Activity, options: GoogleSignInOptions) = GoogleSignInClient(options)

    /** Reads the result of the sign-in intent: the account it carries, or an ApiException. */
    @JvmStatic
    fun getSignedInAccountFromIntent(data: Intent?): Task<GoogleSignInAccount> {
        val (email, name) = StandInAccount.fromResult(data)
            ?: return Tasks.forException(ApiException(Status(CommonStatusCodes.SIGN_IN_REQUIRED, StandInAccount.error(data))))
        // GoogleSignInAccount's own (package) constructor: version, id, idToken, email, name,
        // photo, server code, expiry, obfuscated id, scopes, given and family name.
        return Tasks.forResult(
            GoogleSignInAccount(3, email, StandInAccount.token(email, name), email, name, null, null, 0L, email, ArrayList(), null, null)
        )
    }
}

class GoogleSignInClient(val options: GoogleSignInOptions) {
    /**
     * There is no sign-in screen: the intent already carries the outcome (the account from the
     * setting, or an error), and the screen's result is that same intent.
     */
    val signInIntent: Intent
        get() = StandInAccount.resultIntent("com.google.android.gms.auth.GOOGLE_SIGN_IN")

    fun signOut(): Task<Void?> = Tasks.forResult(null)
}
