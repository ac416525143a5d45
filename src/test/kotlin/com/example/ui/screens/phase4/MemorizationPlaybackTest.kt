package com.example.ui.screens.phase4

import android.content.Context
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.assertTextEquals
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.media3.session.MediaController
import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.example.R
import com.example.audio.RecitationManager
import com.example.audio.idleUntil
import com.example.audio.preparePlaybackDevice
import com.example.audio.rememberIqraMediaController
import com.example.audio.startRecitationStandIn
import com.example.data.audio.AudioRecitation
import com.example.data.audio.Mp3QuranAudioRepository
import com.example.data.local.database.IqraDatabase
import com.example.data.preferences.UserPreferencesRepository
import com.example.data.repository.KhatmahRepository
import com.example.data.repository.MemorizationRepository
import com.example.data.repository.PrayerSettingsRepository
import com.example.data.repository.QuranRepository
import com.example.data.repository.ReadingGoalRepository
import com.example.data.repository.ReadingProgressRepository
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.test.StandardTestDispatcher
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

@OptIn(ExperimentalTestApi::class)
@RunWith(AndroidJUnit4::class)
class MemorizationPlaybackTest {
    // Effects resume on the main thread as in the app, where the media controller takes calls.
    @get:Rule
    val compose = createComposeRule(StandardTestDispatcher())

    @Test
    fun aRangePlaysFromTheStandInWithItsRepeats(): Unit = runBlocking {
        val context = ApplicationProvider.getApplicationContext<Context>()
        val db = Room.inMemoryDatabaseBuilder(context, IqraDatabase::class.java).build()
        val server = startRecitationStandIn()
        val service = preparePlaybackDevice(context)
        try {
            val quran = QuranRepository(context)
            val recitations = RecitationManager(Mp3QuranAudioRepository(context), quran, UserPreferencesRepository(context))
            // single() requires exactly one reciter with id 7 and exactly one moshaf for it,
            // otherwise the test fails here.
            recitations.select(recitations.reciters().single { it.id == 7 }.let { AudioRecitation(it, it.moshafs.single()) })
            val memorization = MemorizationRepository(db.memorizationDao())
            memorization.addRange(112, 1, 3, 2)
            // The stored range is read back to learn its generated id, which the play button's tag
            // contains.
            val range = memorization.ranges.first().single()
            var player: MediaController? = null
            // The player variable is assigned once composition runs rememberIqraMediaController,
            // and it stays null until then.
            compose.setContent {
                player = rememberIqraMediaController()
                PhaseFourScreen(
                    quran, PrayerSettingsRepository(db.prayerSettingsDao()), ReadingGoalRepository(db.readingGoalDao(), db.readingProgressDao()),
                    ReadingProgressRepository(db.readingProgressDao()), KhatmahRepository(db.khatmahDao()), memorization, recitations,
                    db.audioDownloadDao(), player, onBack = {}, onOpenAyah = { _, _ -> },
                )
            }
            // Each round advances the Compose clock by one frame and then checks the condition, so
            // frame-driven effects keep moving while the wait runs.
            val settle = { condition: () -> Boolean -> idleUntil { compose.mainClock.advanceTimeByFrame(); condition() } }
            settle { player != null }
            // Tab 2 holds the memorization ranges.
            compose.onNodeWithTag("phase4_tab_2").performClick()
            // The range row appears only after the list loads, so the scroll and click are
            // retried; runCatching turns a missing node into false.
            settle { runCatching { compose.onNodeWithTag("memorization_range_${range.id}_play").performScrollTo().performClick() }.isSuccess }
            settle { player!!.isPlaying }
            // Two repeats after the first play queue three copies of the range.
            assertEquals(3, player!!.mediaItemCount)
            // The screen's feedback line reports that playback has started.
            compose.onNodeWithTag("phase4_feedback").assertTextEquals(context.getString(R.string.audio_now_playing))
        } finally {
            server.close()
            service.destroy()
            db.close()
        }
    }
}
