package com.example

import android.app.AlarmManager
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.provider.Settings
import androidx.compose.ui.test.hasTestTag
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import androidx.test.espresso.Espresso
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.example.audio.preparePlaybackDevice
import com.example.data.local.entity.PrayerSettingsEntity
import com.example.data.preferences.UserPreferencesRepository
import com.example.prayer.PrayerAlarmScheduler
import com.example.prayer.PrayerName
import com.example.stubs.UpdateServer
import com.example.ui.theme.AppThemeMode
import com.example.update.UpdateChecker
import java.io.File
import java.util.Calendar
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

@RunWith(AndroidJUnit4::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class MainActivityTest {
    @get:Rule val compose = createEmptyComposeRule()
    @get:Rule val folder = TemporaryFolder()
    private val context = ApplicationProvider.getApplicationContext<Context>()
    private var updates: UpdateServer? = null
    private val device = preparePlaybackDevice(context).also { dropAppDatabase() }

    @After
    fun tearDown() {
        updates?.close()
        device.destroy()
        dropAppDatabase()
        System.clearProperty(UpdateChecker.URL_PROPERTY)
    }

    private fun home(tag: String) =
        compose.onNodeWithTag("home_screen").performScrollToNode(hasTestTag(tag)).let { compose.onNodeWithTag(tag) }

    private fun ActivityScenario<MainActivity>.back() = onActivity { it.onBackPressedDispatcher.onBackPressed() }

    @Test
    fun homeItemsOpenTheirScreensAndBackReturns() {
        ActivityScenario.launch(MainActivity::class.java).use { scenario ->
            val screens = listOf(
                "home_continue_card" to hasTestTag("quran_reader_screen"),
                "home_open_library" to hasTestTag("action_bookmarks"),
                "home_open_search" to hasTestTag("quran_search_screen"),
                "home_open_bookmarks" to hasTestTag("bookmarks_screen"),
                "home_open_notes" to hasTestTag("notes_screen"),
                "home_open_history" to hasTestTag("reading_history_screen"),
                "home_open_audio" to hasTestTag("audio_screen"),
                "home_open_phase4" to hasTestTag("phase4_screen"),
                "home_open_about" to hasText(BuildConfig.VERSION_NAME, substring = true),
            )
            for ((item, screen) in screens) {
                home(item).performClick()
                compose.waitUntil(10_000) { compose.onAllNodes(screen).fetchSemanticsNodes().isNotEmpty() }
                scenario.back()
                compose.waitUntil(10_000) { compose.onAllNodes(hasTestTag("home_screen")).fetchSemanticsNodes().isNotEmpty() }
            }
        }
    }

    private fun ActivityScenario<MainActivity>.awaitBackground(color: Int) = compose.waitUntil(10_000) {
        var pixel = 0
        onActivity {
            val view = it.window.decorView
            val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
            view.draw(Canvas(bitmap))
            pixel = bitmap.getPixel(view.width / 2, view.height - 4)
        }
        pixel == color
    }

    private val light = context.getColor(R.color.md_theme_light_background)
    private val dark = context.getColor(R.color.md_theme_dark_background)

    // The preferences store outlives a test, so each theme test starts from the device's theme.
    private fun launchWithSystemTheme(): ActivityScenario<MainActivity> {
        runBlocking { UserPreferencesRepository(context).setThemeMode(AppThemeMode.SYSTEM) }
        return ActivityScenario.launch(MainActivity::class.java)
    }

    @Test
    fun themeToggleSwitchesBetweenLightAndDarkAndTheChoiceIsKept() {
        launchWithSystemTheme().use { scenario ->
            scenario.awaitBackground(light)
            home("home_toggle_theme").performClick()
            scenario.awaitBackground(dark)
            scenario.recreate()
            scenario.awaitBackground(dark)
        }
        ActivityScenario.launch(MainActivity::class.java).use { scenario ->
            scenario.awaitBackground(dark)
            home("home_toggle_theme").performClick()
            scenario.awaitBackground(light)
        }
    }

    @Test
    @Config(qualifiers = "+night")
    fun onADarkDeviceTheFirstTapTurnsTheAppLight() {
        launchWithSystemTheme().use { scenario ->
            scenario.awaitBackground(dark)
            home("home_toggle_theme").performClick()
            scenario.awaitBackground(light)
        }
    }

    @Test
    fun theFirstStartSchedulesTheDefaultAthanAlarms() {
        val alarms = shadowOf(context.getSystemService(AlarmManager::class.java))
        val tomorrow = Calendar.getInstance().apply { add(Calendar.DAY_OF_YEAR, 1) }
        // adhan leaves the clock's milliseconds in its times, so whole minutes are compared.
        val athan = PrayerAlarmScheduler.adjustedTimes(tomorrow, PrayerSettingsEntity())
            .filterKeys { it != PrayerName.SUNRISE }.values.map { it / 60_000 }
        ActivityScenario.launch(MainActivity::class.java).use {
            compose.waitUntil(10_000) { alarms.scheduledAlarms.map { it.triggerAtMs / 60_000 }.containsAll(athan) }
        }
    }

    private fun offerUpdate(versionCode: Int, mandatory: Boolean = true) {
        File(folder.root, "update.properties").writeText(
            "versionCode=$versionCode\nversionName=9.9.9\nmandatory=$mandatory\nreleaseNotes=إصلاحات\n"
        )
        File(folder.root, "iqraa.apk").writeBytes(ByteArray(4096) { it.toByte() })
        updates = UpdateServer(folder.root).also { System.setProperty(UpdateChecker.URL_PROPERTY, it.descriptionUrl) }
    }

    private fun waitForText(text: String) =
        compose.waitUntil(15_000) { compose.onAllNodes(hasText(text)).fetchSemanticsNodes().isNotEmpty() }

    @Test
    fun mandatoryUpdateIsDownloadedVerifiedAndInstalled() {
        offerUpdate(BuildConfig.VERSION_CODE + 1)
        ActivityScenario.launch(MainActivity::class.java).use { scenario ->
            waitForText("تثبيت التحديث")
            val apk = File(context.cacheDir, "updates/iqraa-9.9.9.apk")
            assertEquals(4096L, apk.length())
            scenario.back()
            compose.onNodeWithText("تحديث إلزامي").assertExists()
            scenario.onActivity { assertFalse(it.isFinishing) }

            val shadowApp = shadowOf(context as android.app.Application)
            shadowOf(context.packageManager).setCanRequestPackageInstalls(false)
            compose.onNodeWithText("تثبيت التحديث").performClick()
            waitForText("متابعة التثبيت")
            assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, shadowApp.nextStartedActivity.action)

            shadowOf(context.packageManager).setCanRequestPackageInstalls(true)
            compose.onNodeWithText("متابعة التثبيت").performClick()
            compose.waitForIdle()
            val install = shadowApp.nextStartedActivity
            assertEquals(Intent.ACTION_VIEW, install.action)
            assertEquals("application/vnd.android.package-archive", install.type)
        }
    }

    @Test
    fun anOptionalUpdateIsOfferedAndCanBeDismissed() {
        offerUpdate(BuildConfig.VERSION_CODE + 1, mandatory = false)
        ActivityScenario.launch(MainActivity::class.java).use { scenario ->
            waitForText("تثبيت التحديث")
            Espresso.pressBack()
            compose.waitUntil(10_000) { compose.onAllNodes(hasText("تثبيت التحديث")).fetchSemanticsNodes().isEmpty() }
            scenario.onActivity { assertFalse(it.isFinishing) }
        }
    }

    @Test
    fun noDialogWithoutANewerVersionOrWhenTheCheckFails() {
        offerUpdate(BuildConfig.VERSION_CODE)
        ActivityScenario.launch(MainActivity::class.java).use {
            compose.onNodeWithTag("home_screen").assertExists()
            Thread.sleep(500)
            compose.waitForIdle()
            assertEquals(0, compose.onAllNodes(hasText("تحديث إلزامي")).fetchSemanticsNodes().size)
        }
        updates?.close()
        updates = null
        ActivityScenario.launch(MainActivity::class.java).use {
            Thread.sleep(500)
            compose.waitForIdle()
            assertEquals(0, compose.onAllNodes(hasText("تحديث إلزامي")).fetchSemanticsNodes().size)
        }
    }
}
