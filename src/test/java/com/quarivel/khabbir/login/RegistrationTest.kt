/*
 * Tests registration and phone verification through the login graph, using the LoginTestBase
 * helpers against the test server. A country picker opens on a touch of its field and is then
 * found as a CountryPickerDialog among the nav host's child fragments; its rows are read from the
 * RecyclerView's laid-out children. Codes the server sends are read back with
 * server.state.lastCode for the full number, so a test can type the right code or a wrong one.
 */
package com.quarivel.khabbir.login

import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.quarivel.khabbir.R
import com.quarivel.khabbir.app.custom.CustomTextInput
import com.quarivel.khabbir.app.custom.PinEditText
import com.quarivel.khabbir.app.custom.PinField
import com.quarivel.khabbir.app.data.sharedpref.isVerified
import com.quarivel.khabbir.app.presentation.countrypicker.CountryPickerDialog
import com.quarivel.khabbir.texts
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class RegistrationTest : LoginTestBase() {

    private fun openPicker(field: Int): CountryPickerDialog {
        // The field is opened by a touch that ends, so a single ACTION_UP event at 0,0 is
        // dispatched rather than a click.
        view<View>(field).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0f, 0f, 0))
        lateinit var picker: CountryPickerDialog
        // Polls the child fragments until the picker appears and keeps it in the lateinit for the
        // next wait.
        waitUntil {
            activity.supportFragmentManager.findFragmentById(R.id.launch_nav_host)!!.childFragmentManager
                .fragments.filterIsInstance<CountryPickerDialog>().firstOrNull()?.also { picker = it } != null
        }
        // Waits until the picker's list has laid-out rows before it is handed back.
        waitUntil { rows(picker.requireView().findViewById(R.id.recycler_countries)).isNotEmpty() }
        return picker
    }

    /**
     * Only dialogs still showing count, so a dismissed alert no longer adds its texts.
     */
    private fun alerts() = ShadowDialog.getShownDialogs().filter { it.isShowing }.flatMap { texts(it.window!!.decorView) }

    /**
     * Only rows that are laid out are seen, not every item of the adapter.
     */
    private fun rows(list: RecyclerView): List<View> = (0 until list.childCount).map { list.getChildAt(it) }

    private fun pickerTexts(picker: CountryPickerDialog) = rows(picker.requireView().findViewById(R.id.recycler_countries))
        .map { it.findViewById<TextView>(R.id.name).text.toString() }

    /**
     * Throws if no visible row has exactly that label.
     */
    private fun pick(picker: CountryPickerDialog, label: String) {
        rows(picker.requireView().findViewById(R.id.recycler_countries))
            .first { it.findViewById<TextView>(R.id.name).text == label }.performClick()
        waitUntil { true }
    }

    private fun fillRegisterForm(email: String) {
        type(R.id.et_name, "Rana Haddad")
        type(R.id.et_nickname, "rana")
        type(R.id.et_mail, email)
        type(R.id.et_password, "Secret123")
    }

    /** A user whose number still waits for its code signs in and lands on the phone screen. */
    private fun loginWithPendingNumber() {
        // An unverified user with a stored number, so login stops on the phone screen.
        server.state.addUser("pending@mail.example", "Password1", "Pending", "971509999999", 1, verified = false)
        launch()
        login("pending@mail.example", "Password1")
        waitFor(R.id.phone_number_fragment)
    }

    @Test
    fun newUserRegistersVerifiesChoosesInterestsAndGoesHome() {
        launch()
        click(R.id.btn_register)
        waitFor(R.id.register_fragment)
        fillRegisterForm("user@mail.example")
        pick(openPicker(R.id.et_country), "Syrian Arab Republic")
        // The address typed first belongs to the seeded user, so next is expected to leave the
        // form with the server's email-taken error on that field.
        click(R.id.btn_next)
        waitUntil { error(R.id.et_mail) != null }
        assertEquals(activity.getString(R.string.error_EMAIL_TAKEN), error(R.id.et_mail))

        type(R.id.et_mail, "rana@mail.example")
        click(R.id.btn_next)
        waitFor(R.id.phone_number_fragment)
        // The country picked on the form sets the dialling code shown on the phone screen.
        assertEquals("+963", view<CustomTextInput>(R.id.pick_country_code).text)
        type(R.id.et_phone, "912345678")
        click(R.id.cb_terms_and_condition)
        click(R.id.btn_next)
        waitFor(R.id.verification_fragment)

        // The code is looked up by the full number: dialling code without the plus, then the local
        // number.
        enterCode(server.state.lastCode("963912345678")!!)
        waitFor(R.id.interests_fragment)
        // The chosen country is sanctioned: the screen says what that means.
        assertTrue(alerts().contains(activity.getString(R.string.registration_interests_alert_sanctioned_country_text)))
        // Dismissing every shown dialog lets the interest rows take clicks.
        ShadowDialog.getShownDialogs().forEach { it.dismiss() }
        val interests = view<RecyclerView>(R.id.recycler_interests)
        // The interests list is expected to lay out six rows.
        waitUntil { rows(interests).size == 6 }
        val sports = rows(interests).map { it as CheckBox }.first { it.text == "Sports" }
        // The start button is enabled only while at least one interest is checked: off, on after
        // one tick, off after unticking.
        assertFalse(enabled(R.id.btn_get_started))
        sports.performClick()
        assertTrue(enabled(R.id.btn_get_started))
        sports.performClick()
        assertFalse(enabled(R.id.btn_get_started))
        sports.performClick()
        click(R.id.btn_get_started)
        waitForHome()

        // The server's record must show the verified number, the single chosen interest, the
        // picked country and the nickname from the form.
        val user = server.state.user("rana@mail.example")!!
        assertTrue(user.verified)
        assertEquals(setOf(3), user.interests)
        assertEquals(8, user.countryId)
        assertEquals("rana", user.nickname)
    }

    @Test
    fun countryPickerListsSearchesAndSetsTheCountry() {
        launch()
        click(R.id.btn_register)
        waitFor(R.id.register_fragment)
        val picker = openPicker(R.id.et_country)
        // With an empty search the picker lists 8 countries.
        assertEquals(8, pickerTexts(picker).size)
        assertTrue("Jordan" in pickerTexts(picker))
        // Typing into the search box filters the list to exactly these three names, in this order.
        picker.requireView().findViewById<CustomTextInput>(R.id.search_box).text = "united"
        waitUntil { pickerTexts(picker).size == 3 }
        assertEquals(listOf("United Arab Emirates", "United Kingdom", "United States"), pickerTexts(picker))
        pick(picker, "United Kingdom")
        assertEquals("United Kingdom", view<CustomTextInput>(R.id.et_country).text)
        // Picking writes the name into the field and removes the dialog.
        assertFalse(picker.isAdded)
    }

    @Test
    fun phoneScreenChecksTheNumberAndTheTerms() {
        loginWithPendingNumber()
        // The pending user's stored number is split into its dialling code and its local part.
        assertEquals("+971", view<CustomTextInput>(R.id.pick_country_code).text)
        assertEquals("509999999", view<CustomTextInput>(R.id.et_phone).text)

        // A two-digit number keeps next disabled, and clicking it anyway is expected to show the
        // invalid-number error.
        type(R.id.et_phone, "12")
        assertFalse(enabled(R.id.btn_next))
        click(R.id.btn_next)
        assertEquals(activity.getString(R.string.reset_password_tf_number_error_invalid), error(R.id.et_phone))

        // The code picker shows dialling codes.
        val picker = openPicker(R.id.pick_country_code)
        // In the code picker each row shows the country name with its dialling code in brackets.
        assertTrue("Jordan (962)" in pickerTexts(picker))
        pick(picker, "United Arab Emirates (971)")
        type(R.id.et_phone, "509999999")
        click(R.id.btn_next)
        // Without the terms accepted, next shows the terms alert and no code is sent.
        assertTrue(alerts().contains(activity.getString(R.string.registration_number_alert_tac_text)))
        ShadowDialog.getShownDialogs().forEach { it.dismiss() }
        assertEquals(null, server.state.lastCode("971509999999"))

        // The terms link opens the terms screen; back returns to the phone screen.
        clickLink(R.id.tv_terms_and_conditions)
        waitFor(R.id.tc_fragment)
        activity.onBackPressed()
        waitFor(R.id.phone_number_fragment)
        click(R.id.cb_terms_and_condition)
        click(R.id.btn_next)
        waitFor(R.id.verification_fragment)
        assertNotNull(server.state.lastCode("971509999999"))
    }

    @Test
    fun pendingNumberIsVerifiedFromTheStartWithAFourDigitCode() {
        loginWithPendingNumber()
        // The app opens again on the phone screen until the number is confirmed.
        launch(R.id.phone_number_fragment)
        click(R.id.cb_terms_and_condition)
        click(R.id.btn_next)
        waitFor(R.id.verification_fragment)
        // This first code is the one entered at the end; the later sends in this test fall within
        // the server's window and are answered with the countdown.
        val code = server.state.lastCode("971509999999")!!

        // Asking again at once: the server answers 429 and the screen counts down, then offers it again.
        click(R.id.send_otp_again)
        waitUntil { view<View>(R.id.timer_view).visibility == View.VISIBLE }
        assertEquals(View.GONE, view<View>(R.id.resend_container).visibility)
        // Moving the clock past the server's window plus one second ends the countdown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(server.state.otpWindowSeconds + 1))
        assertEquals(View.VISIBLE, view<View>(R.id.resend_container).visibility)
        assertEquals(View.GONE, view<View>(R.id.timer_view).visibility)

        // "Change number" goes back to the phone screen; sending from there within the window counts down too.
        clickLink(R.id.welcome_note_text)
        waitFor(R.id.phone_number_fragment)
        click(R.id.cb_terms_and_condition)
        click(R.id.btn_next)
        waitFor(R.id.verification_fragment)
        assertEquals(View.VISIBLE, view<View>(R.id.timer_view).visibility)

        val pin = view<PinEditText>(R.id.otp_input)
        // Three digits are too few for the four-digit code, so next stays disabled.
        pin.setText(code.take(3))
        assertFalse(enabled(R.id.btn_next))
        // Any code but the real one: 1111 if the real code is 0000, otherwise 0000.
        enterCode(if (code == "0000") "1111" else "0000")
        // A wrong code is expected to highlight every field of the pin input and keep the
        // verification screen.
        waitUntil { pin.highlightSingleFieldType == PinField.HighlightType.ALL_FIELDS }
        assertEquals(R.id.verification_fragment, destination())
        assertFalse(server.state.user("pending@mail.example")!!.verified)

        enterCode(code)
        waitForHome()
        // After the right code both local storage and the server mark the user as verified.
        assertTrue(storage.userSecuredStorage.isVerified())
        assertTrue(server.state.user("pending@mail.example")!!.verified)
    }
}
