package com.quarivel.khabbir

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import coil.util.CoilContentProvider
import com.quarivel.khabbir.app.KhabberApplication
import com.quarivel.khabbir.feature.login.domain.usecase.LoginUsecase
import com.quarivel.khabbir.stubserver.StandInServer
import kotlinx.coroutines.runBlocking
import org.kodein.di.direct
import org.kodein.di.generic.instance
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.junit.After
import org.junit.Before
import org.robolectric.Shadows.shadowOf

/** Starts the stand-in server for each test and points the app at it. */
abstract class AppTestBase {

    lateinit var server: StandInServer

    @Before
    fun startServer() {
        server = StandInServer().start()
        System.setProperty(API_URL_PROPERTY, server.baseUrl)
    }

    @After
    fun stopServer() {
        server.stop()
        System.clearProperty(API_URL_PROPERTY)
    }

    /** Signs the seeded user in through the app's own login use case, as the login screen does. */
    fun signInSeededUser(): Boolean = runBlocking {
        (RuntimeEnvironment.getApplication() as KhabberApplication).kodein.direct.instance<LoginUsecase>()
            .executeLogin("user@mail.example", "Password1").success
    }

    /** Coil finds its context through its content provider, which a device starts and the host does not. */
    fun startCoil() {
        Robolectric.setupContentProvider(CoilContentProvider::class.java, "com.quarivel.khabbir.coil")
    }

    /** Runs the main looper until [done] holds, while the app's calls reach the server. */
    fun waitUntil(timeoutMs: Long = 10_000, done: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            check(System.currentTimeMillis() < end) { "timed out" }
            Thread.sleep(20)
        }
    }
}

/** The visible texts under [view]. */
fun texts(view: View): List<String> = when {
    view.visibility != View.VISIBLE -> emptyList()
    view is TextView -> listOf(view.text.toString()).filter { it.isNotBlank() }
    view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
    else -> emptyList()
}
