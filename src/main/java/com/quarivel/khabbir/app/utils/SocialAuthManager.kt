/*
 * Runs social sign-in from a fragment with Facebook, Google or Twitter, turns each provider's
 * result into a Firebase credential and reports the outcome through the success and failure
 * callbacks. Construction sets up a client for each requested provider, or for all three when none
 * are given. signIn first signs out any current session and then starts the chosen flow. Facebook
 * and Google finish through the fragment's activity result, which the host must pass to
 * processSocialActivityResult; Twitter finishes inside Firebase's own activity flow.
 */
package com.quarivel.khabbir.app.utils

import android.app.Activity
import android.content.Intent
import android.os.Bundle

import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope

import com.quarivel.khabbir.library.base.model.SocialLoginResponse
import com.facebook.AccessToken
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult
import com.google.android.gms.auth.GoogleAuthUtil
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.Scopes
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.Scope
import com.google.firebase.auth.FacebookAuthProvider
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseAuthWebException
import com.google.firebase.auth.GoogleAuthProvider
import com.google.firebase.auth.OAuthCredential
import com.google.firebase.auth.OAuthProvider

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import timber.log.Timber

/**
 * failure receives the message first and the provider key second; a null providers array is
 * replaced by all three keys during init.
 */
class SocialAuthManager(
    val fragment: Fragment,
    val success: (SocialLoginResponse) -> Unit, val failure: (String, String) -> Unit,
    var providers: Array<String>? = null
) {
    companion object {
        /**
         * Request code for the Google sign-in intent; processSocialActivityResult sends every
         * other request code to the Facebook callback manager.
         */
        const val SIGNIN_FIREBASE_GOOGLE = 8
        const val SOCIAL_GOOGLE = "google"
        const val SOCIAL_FACEBOOK = "facebook"
        const val SOCIAL_TWITTER = "twitter"

    }

    /**
     * These four fields stay null until init sets up the matching provider; callers reach them
     * through safe calls.
     */
    var callbackManager: CallbackManager? = null
    var googleSignInClient: GoogleSignInClient? = null
    var provider: OAuthProvider? = null
    var firebaseAuth: FirebaseAuth? = null

    init {
        if (providers == null) {
            providers = arrayOf(
                SOCIAL_FACEBOOK, SOCIAL_GOOGLE,
                SOCIAL_TWITTER
            )
        }

        // firebaseAuth is set here, before any provider init, because the Facebook, Google and
        // Twitter paths all sign in through it; unknown keys in the list match no branch and are
        // ignored.
        providers?.let { list ->
            firebaseAuth = FirebaseAuth.getInstance()
            list.forEach { provider ->
                when (provider) {
                    SOCIAL_GOOGLE -> initGoogle()
                    SOCIAL_FACEBOOK -> initFacebook()
                    SOCIAL_TWITTER -> initTwitter()
                }
            }
        }
    }

    /**
     * Signs out of Firebase, Facebook and Google together, but only when Firebase has a current
     * user, so that the new flow starts without the earlier session.
     */
    private fun logoutSocial() {
        if (FirebaseAuth.getInstance().currentUser != null) {
            FirebaseAuth.getInstance().signOut()
            LoginManager.getInstance()?.logOut()
            if (googleSignInClient != null) {
                googleSignInClient?.signOut()
            }
        }
    }

    private fun initFacebook() {
        // The same manager later receives Facebook activity results in
        // processSocialActivityResult, so initFacebook must run before facebookSignIn is used.
        callbackManager = CallbackManager.Factory.create()

        LoginManager.getInstance().registerCallback(
            callbackManager,
            object : FacebookCallback<LoginResult> {
                override fun onSuccess(loginResult: LoginResult?) {
                    // A null result or access token ends the flow without calling success or
                    // failure.
                    loginResult?.accessToken?.let { handleFacebookAccessToken(it) }
                }

                override fun onCancel() {
                    failure("cancelled", SOCIAL_FACEBOOK)
                }

                override fun onError(exception: FacebookException) {
                    failure(exception.message!!, SOCIAL_FACEBOOK)
                }
            })
    }


    /**
     * Exchanges the Facebook token for a Firebase credential; the response carries the Facebook
     * token, not a Firebase token, and success is called only when Firebase returns a user.
     */
    private fun handleFacebookAccessToken(token: AccessToken) {
        val credential = FacebookAuthProvider.getCredential(token.token)
        firebaseAuth?.signInWithCredential(credential)?.addOnSuccessListener { result ->
            result.user?.let {
               success(
               SocialLoginResponse(
                        it.email,
                        it.displayName,
                        token.token,
                        null,
                        SOCIAL_FACEBOOK
                    )
                )
            }
        }
            ?.addOnFailureListener { exception ->
                failure(exception.message!!, SOCIAL_FACEBOOK)
            }
    }

    fun initTwitter() {
        // Firebase uses this OAuth provider for the web flow that twitterSignIn starts.
        provider = OAuthProvider.newBuilder("twitter.com").build()
    }

    private fun initGoogle() {
        // Asks for the ID token that firebaseAuthWithGoogle turns into a credential, the email
        // address and the Drive app-folder scope.
        val gso = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
            .requestScopes(Scope(Scopes.DRIVE_APPFOLDER))
            .requestIdToken("YOUR_WEB_CLIENT_ID.apps.googleusercontent.com")
            .requestEmail()
            .build()

        googleSignInClient = GoogleSignIn.getClient(fragment.requireActivity(), gso)
    }

    private fun googleSignIn() {
        val signInIntent = googleSignInClient?.signInIntent
        // The chosen account comes back to the fragment's onActivityResult under
        // SIGNIN_FIREBASE_GOOGLE.
        fragment.startActivityForResult(signInIntent, SIGNIN_FIREBASE_GOOGLE)
    }

    private fun facebookSignIn() {
        LoginManager.getInstance()
            .logInWithReadPermissions(fragment, listOf("email", "public_profile"))
    }

    /**
     * A key outside the three constants still signs the user out, but it starts no flow.
     */
    fun signIn(provider: String) {
        logoutSocial()
        when (provider) {
            SOCIAL_GOOGLE -> googleSignIn()
            SOCIAL_FACEBOOK -> facebookSignIn()
            SOCIAL_TWITTER -> twitterSignIn()
        }

    }

    private fun twitterSignIn() {
         // Firebase runs the whole flow itself, so no activity result has to be forwarded; the
         // token and the secret are read from the returned OAuthCredential.
         firebaseAuth?.startActivityForSignInWithProvider(
            fragment.requireActivity(), provider!!
        )
            ?.addOnSuccessListener {
                if (it != null) {
                    it.additionalUserInfo?.also { info ->
                        Timber.i(info.toString())
                        // A missing profile or key, such as an account without an email, gives null.
                        success(
                            SocialLoginResponse(
                                info.profile?.get("email")?.toString(),
                                info.profile?.get("name")?.toString(),
                                (it.credential as OAuthCredential).accessToken,
                                (it.credential as OAuthCredential).secret,
                                SOCIAL_TWITTER
                            )
                        )
                    }

                }

            }
            ?.addOnFailureListener { exception ->
                // web sign-in flow errors are not reported
                if (exception is FirebaseAuthWebException) {
                } else failure(exception.message!!, SOCIAL_TWITTER)
            }
    }

    /**
     * The host must call this from its activity result handler. The Google branch switches to the
     * IO dispatcher because firebaseAuthWithGoogle fetches a token with a blocking call.
     */
    suspend fun processSocialActivityResult(requestCode: Int, data: Intent?) {
        if (requestCode == SIGNIN_FIREBASE_GOOGLE) {
            val task = GoogleSignIn.getSignedInAccountFromIntent(data)
            withContext(Dispatchers.IO) {
                try {
                    // A null account ends the flow without calling either callback.
                    val account = task.getResult(ApiException::class.java) ?: return@withContext
                    firebaseAuthWithGoogle(account)
                } catch (e: Exception) {
                    // Any exception from the sign-in task or the token fetch lands here; one with
                    // a null message reports nothing, and otherwise failure runs on the main
                    // dispatcher.
                    e.message?.also {
                        withContext(Dispatchers.Main) {
                            failure(
                                it,
                                SOCIAL_GOOGLE
                            )
                        }
                    }
                }

            }
        } else {
            callbackManager?.onActivityResult(requestCode, Activity.RESULT_OK, data)
        }
    }

    @Throws(Exception::class)
    suspend fun firebaseAuthWithGoogle(acct: GoogleSignInAccount) {
        val idToken = acct.idToken
        val credential = GoogleAuthProvider.getCredential(idToken, null)
        // googleAccessToken blocks, so this method must run off the main thread; its exceptions
        // pass up to the catch in processSocialActivityResult.
        val accessToken = googleAccessToken(acct)
        firebaseAuth?.signInWithCredential(credential)
            ?.addOnSuccessListener { result ->
                fragment.viewLifecycleOwner.lifecycleScope.launch {
                    withContext(Dispatchers.Main) {
                        success(
                            SocialLoginResponse(
                                result.user?.email,
                                result.user?.displayName,
                                accessToken,
                                null,
                                SOCIAL_GOOGLE
                            )
                        )
                    }
                }
            }
            ?.addOnFailureListener { exception ->
                fragment.viewLifecycleOwner.lifecycleScope.launch {
                    withContext(Dispatchers.Main) {
                        failure(exception.message!!, SOCIAL_GOOGLE)
                    }
                }
            }
    }

   @Throws(Exception::class)
   fun googleAccessToken(account: GoogleSignInAccount): String {
        // The scope string is "oauth2:" followed by space-separated scopes, here email and
        // profile; the call returns an OAuth access token and runs network work on the calling
        // thread.
        return GoogleAuthUtil.getToken(
            fragment.context,
            account.account,
            "oauth2:" + Scopes.EMAIL + " " + Scopes.PROFILE,
            Bundle()

        )
    }

}
