package com.dorsafen.goalswizard.start

import android.graphics.Bitmap
import android.graphics.Canvas
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The README's start command (not a test):
 *   mvn -q test -Dtest=StartRun [-Dstart.signedIn=user@example.com]
 * starts the app from its launcher intent, prints the texts on the screen it reaches and saves the
 * window as target/start-screen.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp")
class StartRun {

    @Test
    fun start() {
        System.getProperty("start.signedIn")?.takeIf { it.isNotBlank() }?.let { Launcher.signIn(it) }
        val activity = Launcher.launch()
        println("Screen: ${activity.javaClass.name}")
        Launcher.visibleTexts(activity).forEach { println("  $it") }

        val root = activity.window.decorView
        val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        val png = File("target/start-screen.png")
        png.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Window saved as ${png.absolutePath}")
    }
}
