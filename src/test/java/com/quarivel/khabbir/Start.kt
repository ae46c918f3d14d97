package com.quarivel.khabbir

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import com.quarivel.khabbir.app.presentation.LaunchActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * Starts the app the way Android would (KhabberApplication, then LaunchActivity) against the
 * server that khabbir.api.url names, prints the texts on screen and saves a picture of the window.
 * Run from the README's start command; the test run leaves it out.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class Start {

    @Test
    fun start() {
        System.setProperty(API_URL_PROPERTY, System.getProperty(API_URL_PROPERTY) ?: "http://127.0.0.1:8080/")
        val activity = Robolectric.buildActivity(LaunchActivity::class.java).setup().get()
        val end = System.currentTimeMillis() + (System.getProperty("khabbir.start.wait") ?: "3000").toLong()
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
        }
        val root = activity.window.decorView
        println("Screen texts: " + texts(root))
        val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        val file = File(System.getProperty("khabbir.start.png") ?: "target/screen.png").absoluteFile
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screen picture: $file")
    }
}
