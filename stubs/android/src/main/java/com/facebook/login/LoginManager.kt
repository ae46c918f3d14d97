// Stand-in for Facebook Login (LoginManager, LoginResult): no Facebook service here; the account comes from the sign-in setting.
package com.facebook.login

import androidx.fragment.app.Fragment
import com.facebook.AccessToken
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.LoginCallbackManager
import com.google.firebase.auth.StandInAccount

class LoginResult(val accessToken: AccessToken)

class LoginManager private constructor() {

    fun registerCallback(callbackManager: CallbackManager?, callback: FacebookCallback<LoginResult>) {
        (callbackManager as? LoginCallbackManager)?.callback = callback
    }

    /**
     * There is no login screen: the started intent already carries the outcome (the account from
     * the setting, or an error); its result, that same intent, goes to the CallbackManager.
     */
    fun logInWithReadPermissions(fragment: Fragment, permissions: Collection<String>) {
        fragment.startActivityForResult(StandInAccount.resultIntent("com.facebook.LOGIN"), LOGIN_REQUEST_CODE)
    }

    /** No Facebook session is kept: each login reads the setting anew. */
    fun logOut() = Unit

    companion object {
        const val LOGIN_REQUEST_CODE = 0xface
        private val shared by lazy { LoginManager() }

        @JvmStatic
        fun getInstance(): LoginManager = shared
    }
}
