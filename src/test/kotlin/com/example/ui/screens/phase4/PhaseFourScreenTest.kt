/*
 * Drives PhaseFourScreen's tabs against a fresh in-memory database: prayer settings on tab 0,
 * reading goal and khatmah on tab 1, memorization ranges on tab 2. No media controller is passed,
 * so nothing here plays audio. The helpers scroll before each click or text replacement because
 * targets may be off screen. eventually and await retry a check for up to 5 s, giving writes made
 * from the screen's coroutines time to reach the database and come back as UI state.
 */
package com.example.ui.screens.phase4

import android.app.AlarmManager
import android.content.Context
import androidx.compose.ui.test.assertTextEquals
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextReplacement
import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.example.R
import com.example.audio.RecitationManager
import com.example.data.audio.Mp3QuranAudioRepository
import com.example.data.local.database.IqraDatabase
import com.example.data.preferences.UserPreferencesRepository
import com.example.data.repository.KhatmahRepository
import com.example.data.repository.MemorizationRepository
import com.example.data.repository.PrayerSettingsRepository
import com.example.data.repository.QuranRepository
import com.example.data.repository.ReadingGoalRepository
import com.example.data.repository.ReadingProgressRepository
import com.example.ui.theme.AppThemeMode
import com.example.ui.theme.IqraTheme
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf

@OptIn(ExperimentalTestApi::class)
@RunWith(AndroidJUnit4::class)
class PhaseFourScreenTest {
    @get:Rule
    val compose = createComposeRule(Dispatchers.Main)
    private val context = ApplicationProvider.getApplicationContext<Context>()
    /**
     * JUnit makes a new instance for each test, so each test gets an empty database, which close
     * releases.
     */
    private val db = Room.inMemoryDatabaseBuilder(context, IqraDatabase::class.java).build()
    private val quran = QuranRepository(context)
    private val prayer = PrayerSettingsRepository(db.prayerSettingsDao())
    private val progress = ReadingProgressRepository(db.readingProgressDao())
    private val khatmah = KhatmahRepository(db.khatmahDao())
    private val memorization = MemorizationRepository(db.memorizationDao())

    @After
    fun close() = db.close()

    /**
     * Content is set first and the tab is selected afterwards, because the tab buttons exist only
     * once the screen is composed.
     */
    private fun show(tab: Int) {
        val recitations = RecitationManager(Mp3QuranAudioRepository(context), quran, UserPreferencesRepository(context))
        compose.setContent {
            IqraTheme(themeMode = AppThemeMode.LIGHT) {
                PhaseFourScreen(
                    quran, prayer, ReadingGoalRepository(db.readingGoalDao(), db.readingProgressDao()), progress, khatmah,
                    memorization, recitations, db.audioDownloadDao(), null, onBack = {}, onOpenAyah = { _, _ -> },
                )
            }
        }
        compose.onNodeWithTag("phase4_tab_$tab").performClick()
    }

    private fun click(tag: String) = compose.onNodeWithTag(tag).performScrollTo().performClick()
    private fun type(tag: String, text: String) = compose.onNodeWithTag(tag).performScrollTo().performTextReplacement(text)
    /**
     * runCatching turns a failed check into false so waitUntil keeps polling; after 5 s waitUntil
     * throws.
     */
    private fun eventually(check: () -> Unit) = compose.waitUntil(5_000) { runCatching(check).isSuccess }
    /**
     * The suspend read runs blocking on every poll until it returns the expected value.
     */
    private fun <T> await(read: suspend () -> T, expected: T) = eventually { assertEquals(expected, runBlocking { read() }) }

    @Test
    fun changingAsrMethodSavesAndSchedulesAlarms() {
        show(0)
        click("prayer_asr_HANAFI")
        // Choosing Hanafi must be stored in the prayer settings.
        await({ prayer.getPrayerSettingsDirect().asrMethod }, "HANAFI")
        val alarms = shadowOf(context.getSystemService(AlarmManager::class.java))
        // Saving the settings also makes the app schedule prayer alarms.
        eventually { assertTrue(alarms.scheduledAlarms.isNotEmpty()) }
    }

    @Test
    fun goalShowsTodaysProgressAndKhatmahCountsPages() {
        // Progress is keyed by today's date as yyyy-MM-dd; the US locale keeps the digits ASCII,
        // so 3 pages count toward today.
        runBlocking { progress.recordProgress(SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Date()), 10, addedPages = 3) }
        show(1)
        click("habits_goal_PAGES")
        type("habits_goal_value", "5")
        click("habits_save_goal")
        // With a 5-page goal and 3 pages read today, the progress reads "3 / 5".
        eventually { compose.onNodeWithTag("habits_today_progress").assertTextEquals("3 / 5") }

        type("habits_khatmah_days", "30")
        click("habits_start_khatmah")
        await({ khatmah.activePlan.first()?.targetDays }, 30)
        // Page 2 is recorded twice but counts once, so progress shows 2 of the 604 pages.
        runBlocking { listOf(1, 2, 2).forEach { khatmah.recordPageRead(it) } }
        val expected = context.getString(R.string.habits_khatmah_progress, 2, 604)
        eventually { compose.onNodeWithTag("habits_khatmah_progress").assertTextEquals(expected) }
    }

    @Test
    fun memorizationRangeIsValidatedAddedMarkedAndDeleted() {
        show(2)
        click("memorization_add_range")
        type("memorization_surah", "1")
        type("memorization_start", "5")
        type("memorization_end", "8")
        click("memorization_save_range")
        // Surah 1 has seven ayahs, so ending at 8 is rejected and nothing is stored.
        eventually { compose.onNodeWithTag("phase4_feedback").assertTextEquals(context.getString(R.string.memorization_invalid_range)) }
        type("memorization_end", "7")
        click("memorization_save_range")
        await({ memorization.ranges.first().size }, 1)
        val range = runBlocking { memorization.ranges.first() }.single()
        // Ending the range at 7 instead is accepted and stored exactly as typed.
        assertEquals(Triple(1, 5, 7), Triple(range.surahNumber, range.startAyah, range.endAyah))

        // The memorized button appears only after the new range reloads, so the click is retried.
        eventually { click("memorization_range_${range.id}_memorized") }
        await({ memorization.ranges.first().single().isMemorized }, true)
        click("memorization_range_${range.id}_delete")
        await({ memorization.ranges.first().isEmpty() }, true)
        // The empty-state node must exist and scroll into view once the last range is gone.
        eventually { compose.onNodeWithTag("memorization_empty").performScrollTo() }
    }
}
