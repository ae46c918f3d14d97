/*
 * Robolectric tests drive the sign-in screens against a stub server. The tests seed the server and
 * read it back. They cover password and social login, phone-number confirmation, forgot and reset
 * password, and access-token refresh. Each test launches the login activity through the base
 * class, acts on views by id, then waits on a condition, because the app's network replies and
 * navigation land after the triggering call returns. Evidence is read in two places: the screen,
 * compared with string resources, and secure storage, compared with the server's session records.
 */
package com.quarivel.khabbir.login

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.view.KeyEvent
import android.view.View
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.quarivel.khabbir.R
import com.quarivel.khabbir.app.KhabberApplication
import com.quarivel.khabbir.app.data.sharedpref.isLoggedIn
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.kodein.di.direct
import org.kodein.di.generic.instance
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * Every test calls launch() before touching views. The test that needs an extra account seeds it
 * first, so the account exists when the screen opens.
 */
@RunWith(RobolectricTestRunner::class)
class SignInTest : LoginTestBase() {

    @Test
    fun passwordLoginShowsWrongPasswordThenGoesHomeAndSendsPushToken() {
        launch()
        login("user@mail.example", "Wrong1234")
        // A wrong password comes back as an error on the password field. The wait lets the login
        // reply reach the view before it is compared.
        waitUntil { error(R.id.et_password) != null }
        assertEquals(activity.getString(R.string.error_WRONG_PASSWORD), error(R.id.et_password))

        login("user@mail.example", "Password1")
        waitForHome()
        assertTrue(storage.userSecuredStorage.isLoggedIn())
        // single() also proves the failed attempt opened no session, since exactly one session
        // must exist after two attempts.
        val session = server.state.sessions.single()
        assertEquals(session.accessToken, storage.userSecuredStorage.accessToken())
        // The notification token reaches the session only some time after home is shown, so the
        // test waits for it instead of asserting it at once.
        waitUntil { session.notificationToken != null }
    }

    @Test
    fun anUnconfirmedNumberGoesToItsCheckAndAnotherAccountThenGoesHome() {
        // An account whose mobile is unverified signs in to the phone-number screen rather than
        // home.
        server.state.addUser("new@mail.example", "Password1", mobile = "971509998877", verified = false)
        launch()
        login("new@mail.example", "Password1")
        waitFor(R.id.phone_number_fragment)
        // Back from the phone-number screen must return to the login form, so a different account
        // can sign in within the same activity.
        activity.onBackPressed()
        waitFor(R.id.login_fragment)
        login("user@mail.example", "Password1")
        waitForHome()
    }

    @Test
    fun loginButtonNeedsBothFieldsAndAValidUsername() {
        launch()
        // Back on the first screen leaves the app.
        activity.onBackPressed()
        waitUntil { activity.isFinishing }
        // A fresh launch is needed because the previous activity is finishing.
        launch()
        type(R.id.et_username, "user@mail.example")
        assertFalse(enabled(R.id.btn_login))
        // A password of only spaces still leaves the button disabled, just as an empty one does.
        type(R.id.et_password, "  ")
        assertFalse(enabled(R.id.btn_login))
        type(R.id.et_password, "Password1")
        assertTrue(enabled(R.id.btn_login))

        type(R.id.et_username, "not a user")
        // The malformed username is only reported once the button is clicked.
        click(R.id.btn_login)
        assertEquals(activity.getString(R.string.login_tf_email_error_invalid), error(R.id.et_username))
        // A phone number is a valid username too.
        login("971501234567", "Password1")
        waitForHome()
    }

    private fun socialResult() {
        // This completes the activity-for-result that the social button started, returning OK with
        // the same intent as data, so the app's result handler runs without a provider screen. It
        // must follow the tap that started it, otherwise nextStartedActivityForResult has nothing
        // to return.
        val started = shadowOf(activity).nextStartedActivityForResult
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, started.intent)
    }

    @Test
    fun socialLoginThroughEachProvider() {
        // No account on the device: the sign-in fails and says so.
        launch()
        tap(R.id.btn_facebook)
        socialResult()
        waitUntil { screen().any { it.contains("No account") } }

        // Google signs in the known user, who goes home.
        System.setProperty("khabbir.signin.account", "user@mail.example:User")
        try {
            tap(R.id.btn_google)
            socialResult()
            waitForHome()
            // The stored access token must belong to the one session the server created for this
            // login.
            assertEquals(server.state.sessions.single().accessToken, storage.userSecuredStorage.accessToken())

            // Twitter signs in a new account, whose number still has to be given.
            System.setProperty("khabbir.signin.account", "new@mail.example:New Person")
            // This clears the credentials left by the Google login so the relaunch shows the login
            // screen again.
            storage.userSecuredStorage.clear()
            launch()
            tap(R.id.btn_twitter)
            // No socialResult follows this tap; the flow reaches the phone screen without one.
            waitFor(R.id.phone_number_fragment)
            // The social sign-in itself created the new account on the server.
            assertNotNull(server.state.user("new@mail.example"))
        } finally {
            System.clearProperty("khabbir.signin.account")
        }
    }

    @Test
    fun forgotAndResetPassword() {
        launch()
        click(R.id.login_forgot_password)
        waitFor(R.id.forgot_fragment)
        click(R.id.radio_email)
        type(R.id.et_email, "user@mail.example")
        click(R.id.btn_next)
        waitFor(R.id.verification_fragment)

        // The code is read from the server's record of the last code sent to that address. The !!
        // fails the test if none was sent.
        enterCode(server.state.lastCode("user@mail.example")!!)
        waitFor(R.id.reset_pass_fragment)
        // Passing verification must leave a non-empty password token in app storage.
        assertTrue(storage.appSecuredStorage.passwordToken()!!.isNotEmpty())

        type(R.id.et_password, "NewPass1")
        click(R.id.btn_next)
        waitFor(R.id.password_reset_success)
        // Back does not close the success dialog: the way on is its button.
        val dialog = (fragment() as DialogFragment).requireDialog()
        // This sends a full back press, down then up, to the dialog itself, which receives key
        // events sent to it directly rather than through the activity.
        listOf(KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP).forEach { dialog.dispatchKeyEvent(KeyEvent(it, KeyEvent.KEYCODE_BACK)) }
        // The always-true wait gives queued work a chance to run before checking that the dialog
        // stayed open.
        waitUntil { true }
        assertTrue(dialog.isShowing)
        click(R.id.btn_go_to_login)
        waitFor(R.id.login_fragment)

        // The old password must now fail, which shows the reset changed it on the server.
        login("user@mail.example", "Password1")
        waitUntil { error(R.id.et_password) != null }
        login("user@mail.example", "NewPass1")
        waitForHome()
    }

    @Test
    fun forgotPasswordValidatesTheChosenChannel() {
        launch()
        click(R.id.login_forgot_password)
        waitFor(R.id.forgot_fragment)
        // Next starts disabled because neither channel holds a valid value yet.
        assertFalse(enabled(R.id.btn_next))
        click(R.id.radio_mobile)
        type(R.id.et_mobile, "12345")
        assertFalse(enabled(R.id.btn_next))
        // Five digits keep Next disabled; the twelve-digit 971501234567 enables it.
        type(R.id.et_mobile, "971501234567")
        assertTrue(enabled(R.id.btn_next))
        // The email channel does not take the number typed for the mobile one.
        click(R.id.radio_email)
        assertEquals(View.GONE, view<View>(R.id.et_mobile).visibility)
        assertFalse(enabled(R.id.btn_next))
        type(R.id.et_email, "user@mail")
        assertFalse(enabled(R.id.btn_next))
        type(R.id.et_email, "user@mail.example")
        assertTrue(enabled(R.id.btn_next))
    }

    @Test
    fun resetNeedsEightCharactersAndASecondCodeRequestStartsTheCountdown() {
        launch()
        click(R.id.login_forgot_password)
        waitFor(R.id.forgot_fragment)
        click(R.id.radio_mobile)
        type(R.id.et_mobile, "971501234567")
        click(R.id.btn_next)
        waitFor(R.id.verification_fragment)
        // The first code request shows no countdown.
        assertEquals(View.GONE, view<View>(R.id.timer_view).visibility)
        // The code is kept from this first request so it can be entered after the refused second
        // one.
        val code = server.state.lastCode("971501234567")!!

        // Back to the form and again: the server answers 429, which still leads on, counting down.
        activity.onBackPressed()
        waitFor(R.id.forgot_fragment)
        click(R.id.btn_next)
        waitFor(R.id.verification_fragment)
        // After the refused request the timer shows, resend is hidden, and the note switches to
        // the cooldown text.
        assertEquals(View.VISIBLE, view<View>(R.id.timer_view).visibility)
        assertEquals(View.GONE, view<View>(R.id.resend_container).visibility)
        assertEquals(activity.getString(R.string.verification_lbl_cooldown), view<TextView>(R.id.welcome_note_text).text.toString())

        enterCode(code)
        waitFor(R.id.reset_pass_fragment)
        // Short12 has seven characters and keeps Next disabled; Short123 has eight and enables it.
        type(R.id.et_password, "Short12")
        assertFalse(enabled(R.id.btn_next))
        type(R.id.et_password, "Short123")
        assertTrue(enabled(R.id.btn_next))
    }

    @Test
    fun expiredAccessTokenIsRefreshedAndAFailedRefreshLogsOut() {
        launch()
        login("user@mail.example", "Password1")
        waitForHome()
        val app = RuntimeEnvironment.getApplication() as KhabberApplication
        // The app's own OkHttpClient is taken from the Kodein container, so this request passes
        // through whatever the app attached to it, including the refresh seen below.
        val client = app.kodein.direct.instance<OkHttpClient>()
        // A lambda, so each call reads the token currently in storage. The raw token goes in the
        // authorization header.
        val request = { Request.Builder().url(server.baseUrl + "interests").header("authorization", storage.userSecuredStorage.accessToken()!!).build() }
        var logouts = 0
        // Counts logout broadcasts. A successful refresh must send none; a failed refresh must
        // send at least one.
        LocalBroadcastManager.getInstance(app).registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) { logouts++ }
        }, IntentFilter("action_logout"))

        val oldToken = storage.userSecuredStorage.accessToken()
        server.state.expireAccessTokens()
        // The expired token is refreshed for the caller, who still gets 200, and storage now holds
        // a different access token.
        client.newCall(request()).execute().use { assertEquals(200, it.code) }
        assertNotEquals(oldToken, storage.userSecuredStorage.accessToken())
        // Home's own calls may refresh at the same moment; the stored token settles on the server's last.
        waitUntil { server.state.sessions.single().refreshToken == storage.userSecuredStorage.refreshToken() }
        assertEquals(0, logouts)

        server.state.expireAccessTokens()
        server.state.expireRefreshTokens()
        // The caller still reads the 498's own answer.
        client.newCall(request()).execute().use { assertEquals(498, it.code); assertTrue("TOKEN_EXPIRED" in it.body!!.string()) }
        // Logout is signalled after the response returns, so it is awaited.
        waitUntil { logouts > 0 }
    }
}
