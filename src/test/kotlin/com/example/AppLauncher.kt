package com.example

import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.test.core.app.ActivityScenario
import androidx.test.ext.junit.runners.AndroidJUnit4
import androidx.test.core.app.ApplicationProvider
import com.example.audio.preparePlaybackDevice
import com.example.audio.startRecitationStandIn
import com.example.stubs.UpdateServer
import com.example.update.UpdateChecker
import java.io.File
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.shadows.ShadowLooper
import org.robolectric.annotation.GraphicsMode

/**
 * The app's start (not a test): Robolectric launches MainActivity with the stand-ins of stubs/
 * running and the settings pointing at them, and saves what it shows to target/screens/home.png.
 * Run it with: mvn test -Dtest=AppLauncher -Dsurefire.failIfNoSpecifiedTests=false
 * The update stand-in serves target/stub-update (empty: no update is offered).
 */
@RunWith(AndroidJUnit4::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppLauncher {
    @Test
    fun start() {
        val device = preparePlaybackDevice(ApplicationProvider.getApplicationContext())
        val recitations = startRecitationStandIn()
        val updates = UpdateServer(File("target/stub-update").apply { mkdirs() })
        System.setProperty(UpdateChecker.URL_PROPERTY, updates.descriptionUrl)
        ActivityScenario.launch(MainActivity::class.java).use { scenario ->
            repeat(20) { ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS) }
            scenario.onActivity { activity ->
                val view = activity.window.decorView
                val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
                view.draw(Canvas(bitmap))
                val file = File("target/screens/home.png").apply { parentFile?.mkdirs() }
                file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
                println("Saved ${file.absolutePath}")
            }
        }
        updates.close()
        recitations.close()
        device.destroy()
    }
}
