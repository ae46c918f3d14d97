/*
 * Robolectric tests drive the home activity's profile tab against a stub server. They cover
 * settings, field sheets, bank details and sessions, checking both what the screen shows and what
 * the server's user record holds afterwards. profileTab signs the seeded user in and opens the
 * tab, and settings moves on to the settings screen; most tests chain the two, then click by view
 * id. Helpers walk the fragment tree to find shown fragments and lists, answer gallery and crop
 * requests with a generated picture, and build QR camera frames so the scanner can be fed without
 * a camera.
 */
package com.quarivel.khabbir.profile

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.ImageFormat
import android.media.Image
import android.net.Uri
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.camera.core.CameraX
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.navigation.findNavController
import androidx.recyclerview.widget.RecyclerView
import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter
import com.quarivel.khabbir.AppTestBase
import com.quarivel.khabbir.R
import com.quarivel.khabbir.app.custom.CustomTextInput
import com.quarivel.khabbir.app.presentation.HomeActivity
import com.quarivel.khabbir.app.presentation.LaunchActivity
import com.quarivel.khabbir.app.presentation.ScannerActivity
import com.quarivel.khabbir.app.presentation.countrypicker.CountryPickerDialog
import com.quarivel.khabbir.feature.profile.presentation.bank.ProfileBankFragment
import com.quarivel.khabbir.feature.profile.presentation.devices.LoginSessionsFragment
import com.quarivel.khabbir.feature.profile.presentation.settings.RequestPaymentDialog
import com.quarivel.khabbir.feature.profile.presentation.settings.bottom_sheets.*
import com.quarivel.khabbir.stubserver.Attachment
import com.quarivel.khabbir.stubserver.Bank
import com.quarivel.khabbir.texts
import java.io.File
import java.nio.ByteBuffer
import java.time.Duration
import java.util.TimeZone
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class ProfileTest : AppTestBase() {

    /**
     * Looked up on every read, so each access sees the server's current record. The lookup is by
     * email, and !! fails the test if no user matches.
     */
    private val user get() = server.state.user("user@mail.example")!!

    /** Signs in through the app's login use case, then opens the profile tab. */
    private fun profileTab(): HomeActivity {
        startCoil()
        signInSeededUser()
        // setup() drives the activity through create, start and resume, so the tab can be selected
        // at once.
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        home.selectTab(R.id.profile_fragment)
        // The user's name appearing anywhere in the window marks the profile as loaded.
        home.waitFor(user.name)
        return home
    }

    /**
     * The profile tab's host keeps its screens in its child fragment manager; the last one added
     * is treated as the current screen.
     */
    private fun HomeActivity.screen(): Fragment =
        supportFragmentManager.findFragmentById(R.id.profileTab)!!.childFragmentManager.fragments.last()

    private fun HomeActivity.click(id: Int) = tap(screen().requireView().findViewById(id))

    /** Clicks after the debounce interval has passed, as a person would. */
    private fun tap(view: View) {
        // Advancing the main looper's clock by a second lets any debounce window from the previous
        // click expire before this one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        view.performClick()
    }

    /**
     * Opens settings through action0 and waits until the user's email is on screen.
     */
    private fun HomeActivity.settings(): HomeActivity = apply {
        click(R.id.action0)
        waitFor(this@ProfileTest.user.email)
    }

    /**
     * Matches substrings, so the text only has to be contained in some shown string.
     */
    private fun Activity.waitFor(text: String) = waitUntil { texts(window.decorView).any { text in it } }

    /**
     * Lists every fragment depth-first, each parent before its children, so dialogs and sheets
     * added at any level are found.
     */
    fun all(fm: FragmentManager): List<Fragment> = fm.fragments.flatMap { listOf(it) + all(it.childFragmentManager) }

    /** The first shown fragment of type [T] anywhere under the activity. */
    private inline fun <reified T : Fragment> FragmentActivity.find(): T {
        // A fragment counts only once its view exists. Waiting first guarantees that first() below
        // finds a match.
        waitUntil { all(supportFragmentManager).any { it is T && it.view != null } }
        return all(supportFragmentManager).filterIsInstance<T>().first { it.view != null }
    }

    /**
     * Returns v if it is a RecyclerView; otherwise it searches the child view groups depth-first.
     * A branch with no list throws from firstNotNullOf, and runCatching turns that into null so
     * the next child is tried.
     */
    private fun recycler(v: View): RecyclerView = v as? RecyclerView ?: (0 until (v as ViewGroup).childCount).map(v::getChildAt)
        .filter { it is ViewGroup }.firstNotNullOf { runCatching { recycler(it) }.getOrNull() }

    private fun Fragment.input(id: Int) = requireView().findViewById<CustomTextInput>(id)
    private fun Fragment.edit(id: Int) = requireView().findViewById<EditText>(id)
    private fun Fragment.button(id: Int) = requireView().findViewById<Button>(id)
    /**
     * Takes the most recent dialog Robolectric has recorded and waits until it is showing.
     */
    private fun shownDialog() = ShadowDialog.getLatestDialog().also { waitUntil { it.isShowing } }
    private fun Dialog.click(id: Int) { findViewById<View>(id).performClick() }

    /** A picture file in the app's cache, as the gallery or crop screen would hand it back. */
    private fun picture(): Uri = Uri.fromFile(File(RuntimeEnvironment.getApplication().cacheDir, "pic.png").apply {
        // Writes an 8x8 ARGB bitmap as a PNG, overwriting the same cache file on each call.
        outputStream().use { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
    })

    /** Hands [uri] back to the gallery pick, then to the crop step that follows it. */
    private fun HomeActivity.pickAndCrop(uri: Uri) {
        // Two requests are answered in order: the gallery pick, then the crop started from its
        // result. Each gets the same uri. Peeking first avoids taking a request before it has been
        // made.
        repeat(2) {
            waitUntil { shadowOf(this).peekNextStartedActivityForResult() != null }
            val started = shadowOf(this).nextStartedActivityForResult
            shadowOf(this).receiveResult(started.intent, Activity.RESULT_OK, Intent().setData(uri))
        }
    }

    @Test
    fun profileShowsRankBalanceAndReloadsOnUpdate() {
        // Six published stories at 20 each make the $120 balance asserted below.
        repeat(6) { server.state.addStory(user, "Story $it", "PUBLISHED").feesAmount = 20.0 }
        val home = profileTab()
        val shown = texts(home.window.decorView)
        assertTrue(shown.toString(), shown.containsAll(listOf(home.getString(R.string.profile_lbl_current_level, 2), "$120",
            home.getString(R.string.profile_lbl_request_available))))
        assertTrue(shown.any { it.startsWith(home.resources.getQuantityString(R.plurals.profile_lbl_progress_android_1, 9, 9)) })
        assertEquals(View.VISIBLE, home.screen().requireView().findViewById<View>(R.id.tellUsMoreAboutYourselfContainer).visibility)
        // The server record is changed directly; only the profile-updated broadcast makes the
        // screen reload and show it.
        user.bio = "Reporter from the coast"
        LocalBroadcastManager.getInstance(home).sendBroadcast(Intent("action_profile_updated"))
        waitUntil { texts(home.window.decorView).contains("Reporter from the coast") }
    }

    @Test
    fun pictureUploadsThroughCropAndIsRemovedAfterConfirming() {
        // Storage permission is granted up front, so Upload goes straight to the gallery request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE)
        val home = profileTab()
        home.click(R.id.account_profile_pic)
        shownDialog().click(R.id.uploadPhoto)
        home.pickAndCrop(picture())
        // The server gets the image first; the picture view is checked afterwards.
        waitUntil { user.profileImage != null }
        waitUntil { home.screen().requireView().findViewById<View>(R.id.account_profile_pic).visibility == View.VISIBLE }
        home.click(R.id.account_profile_pic)
        // Removal asks for confirmation, and the test accepts through the positive button; the
        // image is then cleared on the server.
        shownDialog().click(R.id.removePhoto)
        (shownDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        waitUntil { user.profileImage == null }
        // A failed save stops the spinner and shows the error.
        server.stop()
        home.click(R.id.account_profile_pic)
        shownDialog().click(R.id.uploadPhoto)
        home.pickAndCrop(picture())
        // Either error text is accepted, since the failure may surface as a general error or an
        // offline one.
        waitUntil { texts(home.window.decorView).any { it == home.getString(R.string.error_GENERAL) || it == home.getString(R.string.error_OFFLINE) } }
        assertEquals(View.GONE, home.screen().requireView().findViewById<View>(R.id.profilePicProgress).visibility)
    }

    @Test
    fun lowBalanceShowsTheInsufficientAlert() {
        val home = profileTab()
        // With no published stories the balance is 0 against the 100 shown in the alert, so the
        // claim opens the alert and records no withdrawal.
        home.click(R.id.claimProgressBar)
        assertTrue(texts(shownDialog().window!!.decorView).contains(home.getString(R.string.profile_alert_insufficient_balance_text, 0, 100)))
        assertTrue(server.state.withdrawals.isEmpty())
    }

    @Test
    fun withdrawWithoutBankDetailsFillsThemInThenRequestsPayment() {
        // Five stories at 30 make a $150 balance. With no bank saved, the claim opens the bank
        // form first.
        repeat(5) { server.state.addStory(user, "Story $it", "PUBLISHED").feesAmount = 30.0 }
        val home = profileTab()
        home.click(R.id.claimProgressBar)
        val bank = home.find<ProfileBankFragment>()
        bank.input(R.id.et_bank_name).text = "Harbour Bank"
        bank.input(R.id.et_account_name).text = "Sample Reporter"
        bank.input(R.id.et_iban).text = "AE07"
        bank.input(R.id.et_swift_code).text = "HRBK"
        // The short IBAN and SWIFT values show their too-short errors as soon as the text is set.
        assertTrue(texts(bank.requireView()).containsAll(listOf(home.getString(R.string.bank_details_tf_iban_error_short),
            home.getString(R.string.bank_details_tf_swift_error_short))))
        bank.input(R.id.et_iban).text = "AE07 0331 2345 6789 0123 456"
        bank.input(R.id.et_swift_code).text = "HRBKAEADXXX"
        // The country field opens its picker on a raw touch-up, so an ACTION_UP event is
        // dispatched instead of a click.
        bank.requireView().findViewById<View>(R.id.et_country).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1f, 1f, 0))
        val picker = home.find<CountryPickerDialog>()
        val list = recycler(picker.requireView())
        // Syrian Arab Republic is not in the list, and searching Syr finds nothing. Clearing the
        // search then brings the full list back.
        assertFalse(texts(list).contains("Syrian Arab Republic"))
        picker.input(R.id.search_box).text = "Syr"
        assertEquals(0, list.adapter!!.itemCount)
        picker.input(R.id.search_box).text = ""
        (0 until list.childCount).map(list::getChildAt).first { "Jordan" in texts(it) }.performClick()
        // Save stays disabled with every text field and the country filled in; the card picture
        // added below is what enables it.
        assertFalse(bank.button(R.id.btn_save).isEnabled)
        // Gallery access refused for good: the system answers at once, and the app points to its settings.
        tap(bank.requireView().findViewById(R.id.btn_scan_your_card))
        shownDialog().click(R.id.uploadPhoto)
        // Feeds a denial straight into the fragment's permission callback, under the request code
        // it uses for gallery access.
        bank.onRequestPermissionsResult(ProfileBankFragment.READ_EXTERNAL_REQUEST, arrayOf<String?>(android.Manifest.permission.READ_EXTERNAL_STORAGE), intArrayOf(PackageManager.PERMISSION_DENIED))
        assertTrue(texts(shownDialog().window!!.decorView).contains(home.getString(R.string.dialog_access_gallery_permission_title)))
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE)
        tap(bank.requireView().findViewById(R.id.btn_scan_your_card))
        shownDialog().click(R.id.uploadPhoto)
        home.pickAndCrop(picture())
        // Save enables once the cropped card picture is in place.
        waitUntil { bank.button(R.id.btn_save).isEnabled }
        tap(bank.button(R.id.btn_save))
        val dialog = home.find<RequestPaymentDialog>()
        // Picking Jordan must store country id 4 on the user's bank record.
        assertEquals(4, user.bank!!.countryId)
        assertTrue(texts(dialog.requireView()).contains("$150"))
        dialog.button(R.id.btn_ok).performClick()
        // Confirming the payment dialog creates exactly one withdrawal, and the profile switches
        // to the pending-request text for 150.
        waitUntil { server.state.withdrawals.size == 1 && texts(home.window.decorView).contains(home.getString(R.string.profile_lbl_request_pending, 150)) }
    }

    @Test
    fun savedBankDetailsOpenReadOnlyAndAreEditedWithPatch() {
        // Seeds an attachment and a saved bank record with id 7 before the profile opens.
        server.state.attachments[1] = Attachment(1, user.id, "id.png", "image/png", ByteArray(4))
        user.bank = Bank(7, "Harbour Bank", "Sample Reporter", "HRBKAEADXXX", "AE070331234567890123456", 1, 1)
        val home = profileTab().settings()
        home.click(R.id.bankDetailsContainer)
        val bank = home.find<ProfileBankFragment>()
        waitUntil { bank.input(R.id.et_bank_name).text == "Harbour Bank" }
        // Saved details open read-only, with Save hidden until the edit action is used.
        assertEquals(View.GONE, bank.button(R.id.btn_save).visibility)
        tap(bank.requireView().findViewById(R.id.action_edit))
        bank.input(R.id.et_bank_name).text = "Coast Bank"
        tap(bank.button(R.id.btn_save))
        // The record keeps id 7, so the edit changed the existing bank record rather than adding
        // another.
        waitUntil { user.bank!!.bankName == "Coast Bank" && user.bank!!.id == 7 }
        tap(bank.requireView().findViewById(R.id.action_edit))
        // Back while editing asks whether to discard instead of leaving straight away.
        home.onBackPressed()
        assertTrue(texts(shownDialog().window!!.decorView).contains(home.getString(R.string.card_bank_details_discard_label_text)))
    }

    @Test
    fun settingsShowUserChangeCountryAndLogout() {
        val home = profileTab().settings()
        // Settings shows the country in upper case and the interests joined by commas.
        assertTrue(texts(home.window.decorView).containsAll(listOf("UNITED ARAB EMIRATES", "Politics, Technology")))
        home.click(R.id.CountryContainer)
        val picker = home.find<CountryPickerDialog>()
        val list = recycler(picker.requireView())
        waitUntil { list.childCount > 0 }
        (0 until list.childCount).map(list::getChildAt).first { "Egypt" in texts(it) }.performClick()
        // Egypt must become country id 3 on the server and show as EGYPT.
        waitUntil { user.countryId == 3 && texts(home.window.decorView).contains("EGYPT") }
        home.click(R.id.logoutTextView)
        // Logout must remove all the user's sessions from the server and start LaunchActivity.
        waitUntil { server.state.sessions.none { it.userId == user.id } && shadowOf(home).peekNextStartedActivity() != null }
        assertEquals(LaunchActivity::class.java.name, shadowOf(home).nextStartedActivity.component!!.className)
    }

    @Test
    fun fieldSheetsSaveAndAFailureLetsTheUserRetry() {
        val home = profileTab().settings()
        home.click(R.id.bioContainer)
        val bio = home.find<BioBottomSheetFragment>()
        // 301 four-letter words joined by spaces make 1504 characters, which is over the bio
        // limit. Save disables and the too-long error appears.
        bio.input(R.id.bio_et).text = List(301) { "word" }.joinToString(" ")
        assertFalse(bio.button(R.id.btn_save).isEnabled)
        assertTrue(texts(bio.requireView()).contains(home.getString(R.string.card_bio_tf_bio_error_too_long)))
        bio.input(R.id.bio_et).text = "Covers the harbour"
        bio.button(R.id.btn_save).performClick()
        waitUntil { user.bio == "Covers the harbour" && texts(home.window.decorView).contains("Covers the harbour") }

        home.click(R.id.fullNameContainer)
        val name = home.find<FullNameBottomSheetFragment>()
        // A name of a single space keeps Save disabled.
        name.edit(R.id.et_name).setText(" ")
        assertFalse(name.button(R.id.btn_save).isEnabled)
        name.edit(R.id.et_name).setText("Sam Reporter")
        // With the server stopped the save fails. Save comes back enabled with its label restored,
        // and the server still holds the seeded name.
        server.stop()
        name.button(R.id.btn_save).performClick()
        waitUntil { name.button(R.id.btn_save).isEnabled && name.button(R.id.btn_save).text == "Save" }
        assertEquals("Sample Reporter", user.name)
    }

    @Test
    fun handlesAreSetAndClearedAndNicknameChanges() {
        user.facebookHandle = "sample.fb"
        val home = profileTab().settings()
        assertTrue(texts(home.window.decorView).contains("sample.fb"))
        home.click(R.id.fbContainer)
        val fb = home.find<FBBottomSheetFragment>()
        // Saving an empty handle clears it: the server stores null and the old handle leaves the
        // screen.
        fb.edit(R.id.handler_et).setText("")
        fb.button(R.id.btn_save).performClick()
        waitUntil { user.facebookHandle == null && !texts(home.window.decorView).contains("sample.fb") }
        home.click(R.id.twitterContainer)
        val twitter = home.find<TwitterBottomSheetFragment>()
        twitter.edit(R.id.handler_et).setText("sample_tw")
        twitter.button(R.id.btn_save).performClick()
        waitUntil { user.twitterHandle == "sample_tw" && texts(home.window.decorView).contains("sample_tw") }
        home.click(R.id.nickNameContainer)
        val nick = home.find<NickNameBottomSheetFragment>()
        nick.edit(R.id.et_nickname).setText("sammy")
        nick.button(R.id.btn_save).performClick()
        waitUntil { user.nickname == "sammy" && texts(home.window.decorView).contains("sammy") }
    }

    @Test
    fun passwordRuleAndServerErrorThenChange() {
        val home = profileTab().settings()
        home.click(R.id.passwordContainer)
        val sheet = home.find<ChangePasswordBottomSheetFragment>()
        sheet.input(R.id.current_password_et).text = "Wrong1234"
        sheet.input(R.id.new_password_et).text = "short"
        sheet.button(R.id.btn_save).performClick()
        // The length rule is checked locally, so its message appears without waiting for the
        // server.
        assertTrue(texts(sheet.requireView()).any { "at least 8 characters" in it })
        sheet.input(R.id.new_password_et).text = "Harbour2024"
        sheet.button(R.id.btn_save).performClick()
        // With a valid new password, the wrong current password is rejected by the server and
        // shown in the sheet.
        waitUntil { texts(sheet.requireView()).contains(home.getString(R.string.error_WRONG_PASSWORD)) }
        sheet.input(R.id.current_password_et).text = "Password1"
        sheet.button(R.id.btn_save).performClick()
        waitUntil { server.state.passwordMatches(user, "Harbour2024") }
    }

    @Test
    fun interestsSheetSavesTheSelection() {
        val home = profileTab().settings()
        home.click(R.id.interestsContainer)
        val sheet = home.find<InterestsBottomSheetFragment>()
        val list = sheet.requireView().findViewById<RecyclerView>(R.id.recyclerInterests)
        waitUntil { list.childCount > 0 }
        (0 until list.childCount).map(list::getChildAt).first { "Politics" in texts(it) }.performClick()
        sheet.button(R.id.btn_save).performClick()
        // Tapping Politics deselects it, leaving only Technology on the server and on screen.
        waitUntil { texts(home.window.decorView).contains("Technology") && !texts(home.window.decorView).any { "Politics" in it } }
        assertEquals(1, user.interests.size)
    }

    @Test
    fun settingsThatFailToLoadShowTheErrorAndOpenNoSheetWithoutTheirData() {
        val home = profileTab()
        // Only requests matching this pattern fail, so settings still opens and shows the general
        // error.
        server.gatewayDown = Regex("users/current/interests")
        home.click(R.id.action0)
        home.waitFor(home.getString(R.string.error_GENERAL))
        home.click(R.id.interestsContainer)
        home.click(R.id.mobileNumberContainer)
        // The always-true wait lets any fragment transaction from the two clicks run before the
        // check that no sheet opened.
        waitUntil { true }
        assertTrue(all(home.supportFragmentManager).none { it is InterestsBottomSheetFragment || it is MobileNumberBottomSheetFragment })
        // A name saved from its sheet still shows.
        home.click(R.id.fullNameContainer)
        val name = home.find<FullNameBottomSheetFragment>()
        name.edit(R.id.et_name).setText("Sam Reporter")
        name.button(R.id.btn_save).performClick()
        home.waitFor("Sam Reporter")
    }

    @Test
    fun emailChangeIsVerifiedWithItsFourDigitCode() {
        // Captured once because the getter looks the user up by email, which this test changes; a
        // later read through it would find no user.
        val user = user
        val home = profileTab().settings()
        home.click(R.id.emailContainer)
        val sheet = home.find<EmailBottomSheetFragment>()
        sheet.input(R.id.et_email).text = "new@mail.example"
        sheet.button(R.id.btn_change).performClick()
        waitUntil { sheet.requireView().findViewById<View>(R.id.verifyEmailForm).visibility == View.VISIBLE }
        val code = server.state.lastCode("new@mail.example")!!
        // take(3) is one digit short of the four-digit code, so Verify stays disabled.
        sheet.edit(R.id.otp_input).setText(code.take(3))
        assertFalse(sheet.button(R.id.btn_verify).isEnabled)
        sheet.edit(R.id.otp_input).setText(code)
        sheet.button(R.id.btn_verify).performClick()
        waitUntil { user.email == "new@mail.example" && texts(home.window.decorView).contains("new@mail.example") }
    }

    @Test
    fun mobileChangeResendWaitsForTheCountdownThenVerifies() {
        val home = profileTab().settings()
        home.click(R.id.mobileNumberContainer)
        val sheet = home.find<MobileNumberBottomSheetFragment>()
        // The number is nine digits without 971. The later lookup by 971501112233 shows that the
        // prefix is added.
        sheet.input(R.id.et_number).text = "501112233"
        sheet.button(R.id.btn_change).performClick()
        waitUntil { sheet.requireView().findViewById<View>(R.id.verifyNumberForm).visibility == View.VISIBLE }
        // A device in a zone half an hour off UTC counts down the same minutes.
        val zone = TimeZone.getDefault()
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"))
        try {
            sheet.requireView().findViewById<View>(R.id.send_otp_again).performClick()
            val timer = sheet.requireView().findViewById<TextView>(R.id.tv_timer_view)
            // The regex admits only 0 or 1 minutes with an optional leading zero, such as 01:59 or
            // 0:45, so a shift of hours such as 5:30 fails.
            waitUntil { timer.visibility == View.VISIBLE && timer.text.matches(Regex("0?[01]:\\d\\d")) }
        } finally {
            // Restored in finally because the default zone is shared across the JVM and would
            // otherwise carry into other tests.
            TimeZone.setDefault(zone)
        }
        sheet.edit(R.id.otp_input).setText(server.state.lastCode("971501112233")!!)
        sheet.button(R.id.btn_verify).performClick()
        waitUntil { user.mobile?.msisdn == "971501112233" }
    }

    @Test
    fun guidelinesSessionsWithLogoutAllAndInvite() {
        val home = profileTab().settings()
        home.click(R.id.guidelines_container)
        // Waits for the first 20 characters of the guidelines text.
        home.waitFor(home.getString(R.string.guidelines_lbl_text1).take(20))
        home.onBackPressed()
        waitUntil { home.screen().view?.findViewById<View>(R.id.login_info_container) != null }
        // A second sign-in creates another session, so the sessions list shows two entries.
        signInSeededUser()
        home.click(R.id.login_info_container)
        val list = home.find<LoginSessionsFragment>().requireView().findViewById<RecyclerView>(R.id.loggedin_device_recycler)
        waitUntil { list.adapter!!.itemCount == 2 }
        assertTrue(texts(list).any { home.getString(R.string.sessions_lbl_active) in it })
        home.click(R.id.tv_logout_all)
        // Log out all leaves one session, both in the list and on the server.
        waitUntil { list.adapter!!.itemCount == 1 }
        assertEquals(1, server.state.sessions.count { it.userId == user.id })
        home.onBackPressed()
        waitUntil { home.screen().view?.findViewById<View>(R.id.btn_invite_friend) != null }
        home.click(R.id.btn_invite_friend)
        // Invite navigates within the profile tab to a destination whose parent is the invitation
        // graph.
        waitUntil { home.findNavController(R.id.profileTab).currentDestination?.parent?.id == R.id.feature_invitation_nav_graph }
    }

    @Test
    fun qrCodeInACameraFrameSignsInTheWebOnce() {
        val home = profileTab().settings()
        home.click(R.id.login_info_container)
        val sessions = home.find<LoginSessionsFragment>()
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA)
        sessions.requireView().findViewById<View>(R.id.container_scan_qr).performClick()
        // Scanning starts ScannerActivity for a result, and the test builds that activity itself
        // from the same intent.
        val started = shadowOf(home).nextStartedActivityForResult
        assertEquals(ScannerActivity::class.java.name, started.intent.component!!.className)
        val scanner = Robolectric.buildActivity(ScannerActivity::class.java, started.intent).setup().get()
        val rejected = "not-a-token"
        // Lets the scanner finish starting before frames are fed.
        waitUntil { true }
        CameraX.feed(qrFrame(rejected))
        // A QR holding a string the server never issued shows the invalid-code error and keeps the
        // scanner open.
        waitUntil { texts(scanner.window.decorView).contains(scanner.getString(R.string.error_INVALID_QR_CODE)) }
        val token = server.state.issueQrToken()
        // Advances the clock by a second before the next frame, as tap does between clicks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        CameraX.feed(qrFrame(token))
        waitUntil { scanner.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(scanner).resultCode)
        // Exactly one web session exists, so the valid code signed the web in once.
        assertEquals(1, server.state.sessions.count { it.userId == user.id && it.userAgent == "web" })
        // The scanner's result is handed back to home by hand, after which the sessions list grows
        // to two.
        shadowOf(home).receiveResult(started.intent, Activity.RESULT_OK, Intent())
        waitUntil { sessions.requireView().findViewById<RecyclerView>(R.id.loggedin_device_recycler).adapter!!.itemCount == 2 }
    }

    /** A camera frame (Y plane only) showing [text] as a QR code. */
    private fun qrFrame(text: String): Image {
        // Produces a 240x240 bit matrix. Each set module becomes byte 0, dark, and each unset one
        // becomes -1, which is 0xFF, light, in the luminance plane.
        val matrix = QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240)
        // Row-major: index it maps to x = it % 240 and y = it / 240, matching a row stride of 240
        // and a pixel stride of 1.
        val bytes = ByteArray(240 * 240) { if (matrix[it % 240, it / 240]) 0 else -1 }
        val plane = object : Image.Plane() {
            override fun getRowStride() = 240
            override fun getPixelStride() = 1
            override fun getBuffer(): ByteBuffer = ByteBuffer.wrap(bytes)
        }
        return object : Image() {
            override fun getFormat() = ImageFormat.YUV_420_888
            override fun getWidth() = 240
            override fun getHeight() = 240
            override fun getTimestamp() = 0L
            override fun getTransform() = 0
            override fun getScalingMode() = 0
            /**
             * getPlanes returns only the Y plane.
             */
            override fun getPlanes() = arrayOf(plane)
            override fun close() = Unit
        }
    }
}
