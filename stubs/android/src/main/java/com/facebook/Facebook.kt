// Stand-in for the Facebook SDK core (AccessToken, CallbackManager, FacebookException): no Facebook service here.
package com.facebook

import android.app.Activity
import android.content.Intent
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult
import com.google.firebase.auth.StandInAccount

/**
 * Unlike the Facebook SDK's AccessToken, which also carries the application id, user id,
 * permissions and expiry, this stub holds only the token string.
 */
class AccessToken(val token: String)

class FacebookException(message: String?) : RuntimeException(message)

interface CallbackManager {
    /** Returns false for a request code that no registered callback waits for. */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean

    object Factory {
        @JvmStatic
        fun create(): CallbackManager = LoginCallbackManager()
    }
}

internal class LoginCallbackManager : CallbackManager {
    var callback: FacebookCallback<LoginResult>? = null

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean {
        val callback = callback?.takeIf { requestCode == LoginManager.LOGIN_REQUEST_CODE } ?: return false
        val account = StandInAccount.fromResult(data)
        when {
            resultCode == Activity.RESULT_CANCELED -> callback.onCancel()
            account == null -> callback.onError(FacebookException(StandInAccount.error(data)))
            else -> callback.onSuccess(LoginResult(AccessToken(StandInAccount.token(account.first, account.second))))
        }
        return true
    }
}
