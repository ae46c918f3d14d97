/*
 * Drives the invitation flows under Robolectric against the test server from AppTestBase: the
 * exclusive-registration landing, entering a code, asking for one by email, back from the landing,
 * and the invite popup and invite screen of a signed-in user. Every test that starts on the launch
 * screen goes through landing(), which turns exclusive registration on before LaunchActivity is
 * built, so the launch graph settles on the invitation landing. The helpers read the launch nav
 * host's current destination and its primary fragment. Steps go through tap and waitUntil, so
 * posted work and server answers are in before each assertion.
 */
package com.quarivel.khabbir.story

import android.content.ClipboardManager
import android.content.Intent
import android.os.Looper
import android.text.Spanned
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment
import com.quarivel.khabbir.AppTestBase
import com.quarivel.khabbir.R
import com.quarivel.khabbir.app.custom.CustomTextInput
import com.quarivel.khabbir.app.presentation.LaunchActivity
import com.quarivel.khabbir.app.presentation.SharedViewModel
import com.quarivel.khabbir.feature.invitation.presentation.invite.InvitePopUp
import com.quarivel.khabbir.feature.login.domain.repository.RegisterRepo
import com.quarivel.khabbir.library.base.utils.BackgroundSpan
import com.quarivel.khabbir.texts
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.kodein.di.KodeinAware
import org.kodein.di.generic.instance
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class InvitationTest : AppTestBase() {

    /**
     * The !! fails the test at once if the launch layout has no nav host with this id.
     */
    private fun LaunchActivity.host() = supportFragmentManager.findFragmentById(R.id.launch_nav_host)!!
    private fun LaunchActivity.nav() = NavHostFragment.findNavController(host())
    /**
     * The navigation's primary fragment is the screen now shown; its view is null until it has
     * been created.
     */
    private fun LaunchActivity.screen(): Fragment = host().childFragmentManager.primaryNavigationFragment!!
    /**
     * True only when the destination matches and the fragment has a view, so waitUntil { on(...) }
     * also waits for the new screen to be inflated, not just for the nav change.
     */
    private fun LaunchActivity.on(id: Int) = nav().currentDestination?.id == id && screen().view != null

    private fun landing(): LaunchActivity {
        // Set before the activity is built so the launch already sees exclusive registration when
        // it picks its first screen.
        server.exclusiveRegistration = true
        val activity = Robolectric.buildActivity(LaunchActivity::class.java).setup().get()
        waitUntil { activity.on(R.id.invitation_landing_fragment) }
        return activity
    }

    /**
     * input and next look the view up again on every call, so they always reach the screen shown
     * now and never a fragment that has been replaced.
     */
    private fun LaunchActivity.input(id: Int) = screen().requireView().findViewById<CustomTextInput>(id)
    private fun LaunchActivity.next() = screen().requireView().findViewById<TextView>(R.id.btn_next)

    @Test
    fun exclusiveLaunchGoesFromACodeToRegistration() {
        val activity = landing()
        tap(activity.screen().requireView().findViewById(R.id.btn_already_have_a_code))
        assertTrue(activity.on(R.id.invitation_code_fragment))
        // Next stays off while the code field is empty, and setting any text turns it on.
        assertFalse(activity.next().isEnabled)
        activity.input(R.id.et_code).setText("NEWS2024")
        assertTrue(activity.next().isEnabled)
        tap(activity.next())
        waitUntil { activity.on(R.id.register_fragment) }

        // The register screen is KodeinAware, so the test takes the same SharedViewModel and
        // RegisterRepo instances from its container as the screen itself uses.
        val register = activity.screen() as KodeinAware
        val shared: SharedViewModel by register.instance()
        val repo: RegisterRepo by register.instance()
        // The code typed on the code screen reaches registration through createUserRPL of the
        // shared view model; the !! fails if the code screen never filled it.
        val rpl = shared.createUserRPL.value!!
        assertEquals("NEWS2024", rpl.invitationCode)
        rpl.apply { name = "New Reporter"; email = "new@mail.example"; password = "Password9"; mobileNumber = "971509998877" }
        // createUser is a suspend call run with runBlocking; on success the server must record the
        // new user's id as the one who used the invitation.
        assertTrue(runBlocking { repo.createUser(rpl) }.success)
        assertEquals(server.state.user("new@mail.example")!!.id, server.state.invitations["NEWS2024"]!!.usedBy)
    }

    @Test
    fun unknownOrUsedCodeShowsTheServerMessage() {
        // Marks a seeded code as used before launch, so the second pass of the loop gets the
        // "already used" answer.
        server.state.invitations["PRESS123"]!!.usedBy = "someone"
        val activity = landing()
        tap(activity.screen().requireView().findViewById(R.id.btn_already_have_a_code))
        // Each pair is a code and the server's message for it; in both cases the user must stay on
        // the code screen.
        for ((code, message) in listOf("NOPE0000" to "This invitation code is not valid", "PRESS123" to "This invitation code has already been used")) {
            activity.input(R.id.et_code).setText(code)
            tap(activity.next())
            waitUntil { texts(activity.window.decorView).contains(message) }
            assertTrue(activity.on(R.id.invitation_code_fragment))
        }
    }

    @Test
    fun backFromLandingClosesTheAppOnlyWhenLaunchOpenedIt() {
        val activity = landing()
        tap(activity.screen().requireView().findViewById(R.id.link_login))
        waitUntil { activity.on(R.id.login_fragment) }
        tap(activity.screen().requireView().findViewById(R.id.btn_register))
        waitUntil { activity.on(R.id.invitation_landing_fragment) }
        activity.onBackPressed()
        waitUntil { activity.on(R.id.login_fragment) }
        assertFalse(activity.isFinishing)

        val launched = landing()
        launched.onBackPressed()
        assertTrue(launched.isFinishing)
    }

    @Test
    fun requestACodeForAValidEmail() {
        val activity = landing()
        tap(activity.screen().requireView().findViewById(R.id.btn_send_me_a_code))
        assertTrue(activity.on(R.id.invitation_request_fragment))
        activity.input(R.id.et_email).setText("not-an-email")
        // An invalid email keeps Next off and shows the error text on the screen; a valid one
        // turns it on.
        assertFalse(activity.next().isEnabled)
        assertTrue(texts(activity.screen().requireView()).contains("Invalid email"))
        activity.input(R.id.et_email).setText("friend@mail.example")
        assertTrue(activity.next().isEnabled)
        tap(activity.next())
        // The loading dialog comes first, then the success alert.
        val success = activity.getString(R.string.card_exclusive_registration_request_success_lbl_text)
        // The latest dialog is the loading one at first, so the wait holds until the latest dialog
        // is showing and carries the success text.
        waitUntil { ShadowDialog.getLatestDialog()?.run { isShowing && texts(window!!.decorView).contains(success) } == true }
        // The request must have created a code for this email that the server keeps as an
        // invitation.
        assertTrue(server.state.lastCode("friend@mail.example") in server.state.invitations)
    }

    @Test
    fun invitePopupLeadsToTheInviteScreen() {
        val home = signedInHome()
        val overlay = home.supportFragmentManager.findFragmentById(R.id.navHostFragment)!!
        val nav = NavHostFragment.findNavController(overlay)
        // Moves the main looper on 2100 ms; by then the home overlay must have navigated to the
        // invite popup.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100))
        assertEquals(R.id.invite_popup, nav.currentDestination?.id)
        val popup = overlay.childFragmentManager.fragments.first { it is InvitePopUp }
        // A tap on the popup's root view closes it and goes back to the home overlay.
        tap(popup.requireView().findViewById(R.id.root_view))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(R.id.home_overlay, nav.currentDestination?.id)

        // The popup is opened again directly, this time to test its invite button.
        nav.navigate(R.id.invite_popup)
        shadowOf(Looper.getMainLooper()).idle()
        tap(overlay.childFragmentManager.fragments.first { it is InvitePopUp }.requireView().findViewById(R.id.btn_invite_friend))
        assertEquals(R.id.invite_fragment, nav.currentDestination?.id)
        inviteScreenShowsSharesAndCopiesTheCode(home, overlay)
    }

    /** The code spaced out, one rounded box per character; share and copy carry the invitation. */
    private fun inviteScreenShowsSharesAndCopiesTheCode(home: AppCompatActivity, overlay: Fragment) {
        val code = server.state.user("user@mail.example")!!.invitationCode
        // Both lambdas find the last fragment again on each call, so they reach the invite screen
        // once its view exists.
        val invite = { overlay.childFragmentManager.fragments.last().requireView() }
        val codeView = { invite().findViewById<TextView>(R.id.tv_invitation_code) }
        waitUntil { codeView().text.isNotEmpty() }
        val text = codeView().text as Spanned
        // Worked example: for a code "AB", joinToString("   ", " ", " ") gives " A   B ": one
        // space on each side of each character and three spaces between characters.
        assertEquals(code.toList().joinToString("   ", " ", " "), text.toString())
        val boxes = text.getSpans(0, text.length, BackgroundSpan::class.java)
        // Each BackgroundSpan must cover exactly one character plus its spaces: trim and single()
        // fail otherwise, and the list must follow the code's order.
        assertEquals(code.toList(), boxes.map { text.subSequence(text.getSpanStart(it), text.getSpanEnd(it)).trim().single() })

        tap(invite().findViewById(R.id.btn_share_code))
        // Share starts a chooser; its EXTRA_INTENT carries the text, and nextStartedActivity takes
        // that started intent off the queue.
        val shared = shadowOf(home).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT)!!
        // The shared text must hold the inviter's name, "CODE: " with the code, and the server's
        // base url followed by invite/ and the code.
        assertTrue(shared.contains("Sample Reporter") && shared.contains("CODE: $code") && shared.contains("${server.baseUrl}invite/$code"))
        tap(invite().findViewById(R.id.btn_copy_code))
        val clip = home.getSystemService(ClipboardManager::class.java).primaryClip!!
        // Copy puts the very same text as share on the clipboard.
        assertEquals(shared, clip.getItemAt(0).text.toString())
        assertEquals("Copied", ShadowToast.getTextOfLatestToast())
        // Exactly one toast has been shown in the whole test, the one from copying.
        assertEquals(1, ShadowToast.shownToastCount())
    }
}
