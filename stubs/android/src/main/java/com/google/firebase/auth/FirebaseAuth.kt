// Stand-in for Firebase Auth: no account service can be reached here, so sign-in takes the account named by a setting.
package com.google.firebase.auth

import android.app.Activity
import android.content.Intent
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

/**
 * The account this machine is signed in with: the system property `khabbir.signin.account`, as
 * `email:Name`. Its token, `standin:<email>:<name>`, is what the sign-in stand-ins hand out and
 * what the server stand-in accepts.
 */
internal object StandInAccount {
    const val NO_ACCOUNT = "No account is signed in on this device"

    fun fromSetting(): Pair<String, String>? = split(System.getProperty("khabbir.signin.account"))

    fun token(email: String, name: String) = "standin:$email:$name"

    fun fromToken(token: String?): Pair<String, String>? =
        token?.takeIf { it.startsWith("standin:") }?.let { split(it.removePrefix("standin:")) }

    /** The result a sign-in screen would return: the account from the setting, or an error. */
    fun resultIntent(action: String): Intent = Intent(action).apply {
        val account = fromSetting()
        if (account != null) putExtra("email", account.first).putExtra("name", account.second)
        else putExtra("error", NO_ACCOUNT)
    }

    /** The account a [resultIntent] carries, or null when it carries an error. */
    fun fromResult(data: Intent?): Pair<String, String>? {
        val email = data?.getStringExtra("email") ?: return null
        return email to (data.getStringExtra("name") ?: "")
    }

    fun error(data: Intent?): String = data?.getStringExtra("error") ?: "Sign-in failed"

    private fun split(value: String?): Pair<String, String>? =
        value?.takeIf { it.substringBefore(':', "").isNotBlank() }
            ?.let { it.substringBefore(':') to it.substringAfter(':') }
}

class FirebaseAuth private constructor() {

    var currentUser: FirebaseUser? = null
        private set

    /** Accepts only credentials whose token is a stand-in account token. */
    fun signInWithCredential(credential: AuthCredential): Task<AuthResult> {
        val (email, name) = StandInAccount.fromToken(credential.token)
            ?: return Tasks.forException(
                FirebaseAuthException("ERROR_INVALID_CREDENTIAL", "The ${credential.provider} credential is not valid")
            )
        val user = FirebaseUser(email, name).also { currentUser = it }
        val info = AdditionalUserInfo(credential.provider, mapOf("email" to email, "name" to name))
        return Tasks.forResult(AuthResult(user, info, credential))
    }

    /** Completes at once, with no web screen: the provider signs in the account from the setting. */
    fun startActivityForSignInWithProvider(activity: Activity, provider: OAuthProvider): Task<AuthResult> {
        val (email, name) = StandInAccount.fromSetting()
            ?: return Tasks.forException(FirebaseAuthException("ERROR_SIGN_IN_FAILED", StandInAccount.NO_ACCOUNT))
        return signInWithCredential(OAuthCredential(provider.providerId, StandInAccount.token(email, name), null))
    }

    fun signOut() {
        currentUser = null
    }

    companion object {
        private val shared by lazy { FirebaseAuth() }

        @JvmStatic
        fun getInstance(): FirebaseAuth = shared
    }
}

class FirebaseUser(val email: String?, val displayName: String?)

class AuthResult(val user: FirebaseUser?, val additionalUserInfo: AdditionalUserInfo?, val credential: AuthCredential?)

data class AdditionalUserInfo(val providerId: String, val profile: Map<String, Any>?)

open class AuthCredential(val provider: String, internal val token: String?)

class OAuthCredential(provider: String, val accessToken: String?, val secret: String?) : AuthCredential(provider, accessToken)

class OAuthProvider private constructor(val providerId: String) {
    class Builder(private val providerId: String) {
        fun build() = OAuthProvider(providerId)
    }

    companion object {
        @JvmStatic
        fun newBuilder(providerId: String) = Builder(providerId)
    }
}

object GoogleAuthProvider {
    @JvmStatic
    fun getCredential(idToken: String?, accessToken: String?) = AuthCredential("google.com", idToken)
}

object FacebookAuthProvider {
    @JvmStatic
    fun getCredential(accessToken: String) = AuthCredential("facebook.com", accessToken)
}

open class FirebaseAuthException(val errorCode: String, message: String) : Exception(message)

class FirebaseAuthWebException(errorCode: String, message: String) : FirebaseAuthException(errorCode, message)
