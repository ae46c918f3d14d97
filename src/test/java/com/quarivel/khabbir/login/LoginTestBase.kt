/*
 * Helpers for tests that walk through the login graph in LaunchActivity's nav host. launch builds
 * the activity and keeps it in activity, which every other helper reads, so launch has to be
 * called before anything else. Views are looked up in the top fragment of that nav host, and each
 * click is followed by a round of waitUntil, so the main looper runs what the click posted before
 * the next step.
 */
package com.quarivel.khabbir.login

import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView
import android.widget.Button
import androidx.fragment.app.Fragment
import androidx.navigation.findNavController
import com.google.android.material.textfield.TextInputLayout
import com.quarivel.khabbir.AppTestBase
import com.quarivel.khabbir.R
import com.quarivel.khabbir.app.KhabberApplication
import com.quarivel.khabbir.app.custom.CustomTextInput
import com.quarivel.khabbir.app.custom.PinEditText
import com.quarivel.khabbir.app.data.sharedpref.SecuredStorage
import com.quarivel.khabbir.app.presentation.HomeActivity
import com.quarivel.khabbir.app.presentation.LaunchActivity
import com.quarivel.khabbir.texts
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Drives the login graph from the app's start. */
abstract class LoginTestBase : AppTestBase() {

    lateinit var activity: LaunchActivity

    /**
     * Builds a new SecuredStorage over the application on each read.
     */
    val storage get() = SecuredStorage(RuntimeEnvironment.getApplication() as KhabberApplication)

    /** Starts the app and waits for [destination]. */
    fun launch(destination: Int = R.id.login_fragment): LaunchActivity {
        activity = Robolectric.buildActivity(LaunchActivity::class.java).setup().get()
        waitFor(destination)
        return activity
    }

    /**
     * Null while the nav host has no current destination.
     */
    fun destination() = activity.findNavController(R.id.launch_nav_host).currentDestination?.id

    fun waitFor(destination: Int) = waitUntil { destination() == destination }

    /**
     * The last fragment in the host's child manager is the screen shown; throws if the nav host is
     * not found.
     */
    fun fragment(): Fragment = activity.supportFragmentManager.findFragmentById(R.id.launch_nav_host)!!
        .childFragmentManager.fragments.last()

    fun <T : View> view(id: Int): T = fragment().requireView().findViewById<T>(id)!!

    fun type(id: Int, text: String) { view<CustomTextInput>(id).text = text }

    /** Taps a debounced button: its debouncer counts time since boot, which starts near 0 here. */
    fun tap(id: Int) {
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1))
        click(id)
    }

    /**
     * A waitUntil whose condition is already true still idles the main looper once, delivering
     * what the click posted.
     */
    fun click(id: Int) { view<View>(id).performClick(); waitUntil { true } }

    /** Taps the link inside a text. */
    fun clickLink(id: Int) {
        val text = view<TextView>(id)
        (text.text as Spanned).getSpans(0, text.length(), ClickableSpan::class.java).single().onClick(text)
        waitUntil { true }
    }

    fun enabled(id: Int) = view<Button>(id).isEnabled

    /**
     * Reads the error of the TextInputLayout inside the custom input; null while the field shows
     * no error.
     */
    fun error(id: Int) = view<CustomTextInput>(id).findViewById<TextInputLayout>(R.id.text_input_layout)!!.error?.toString()

    fun screen() = texts(activity.window.decorView)

    /** Types the code and presses next on the verification screen. */
    fun enterCode(code: String) {
        // Only sets the text; nothing is sent until next is clicked.
        view<PinEditText>(R.id.otp_input).setText(code)
        click(R.id.btn_next)
    }

    fun login(user: String, password: String) {
        type(R.id.et_username, user)
        type(R.id.et_password, password)
        click(R.id.btn_login)
    }

    /**
     * Home is reached when LaunchActivity has started HomeActivity; peeking leaves that intent on
     * the queue.
     */
    fun waitForHome() = waitUntil {
        shadowOf(activity).peekNextStartedActivity()?.component?.className == HomeActivity::class.java.name
    }
}
