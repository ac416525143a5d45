package com.example.ui.screens.audio

import android.content.Context
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasTestTag
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.media3.session.MediaController
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import androidx.work.Configuration
import androidx.work.WorkManager
import androidx.work.testing.SynchronousExecutor
import androidx.work.testing.WorkManagerTestInitHelper
import com.example.audio.IqraPlaybackService
import com.example.audio.RecitationManager
import com.example.audio.idleUntil
import com.example.audio.preparePlaybackDevice
import com.example.audio.rememberIqraMediaController
import com.example.audio.startRecitationStandIn
import com.example.data.audio.Mp3QuranAudioRepository
import com.example.data.local.database.IqraDatabase
import com.example.data.local.entity.AudioDownloadEntity
import com.example.data.preferences.UserPreferencesRepository
import com.example.data.repository.QuranRepository
import com.example.ui.theme.AppThemeMode
import com.example.ui.theme.IqraTheme
import java.io.File
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.test.StandardTestDispatcher
import com.example.dropAppDatabase
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.android.controller.ServiceController
import org.robolectric.annotation.Config

@OptIn(ExperimentalTestApi::class)
@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "w400dp-h1400dp")
class AudioScreenTest {
    // Effects resume on the main thread as in the app (the default test dispatcher resumes them on
    // whichever thread finished their I/O, where the media controller refuses calls).
    @get:Rule
    val compose = createComposeRule(StandardTestDispatcher())

    private val context = ApplicationProvider.getApplicationContext<Context>()
    private val server = startRecitationStandIn()
    private val prefs = UserPreferencesRepository(context)
    private var service: ServiceController<IqraPlaybackService>? = null
    /**
     * A getter rather than a stored value, because fields are set before setUp drops the shared
     * database, so a stored dao could belong to the dropped instance.
     */
    private val dao get() = IqraDatabase.getDatabase(context).audioDownloadDao()
    /**
     * Stub audio for recitation 7:1 is read from the directory given by the iqraa.stub.data
     * property, or from target/stub-data if none is set.
     */
    private val stubFiles = File(System.getProperty("iqraa.stub.data", "target/stub-data"), "reciters/7/1")
    /**
     * Where the app writes downloaded surahs for recitation 7:1, named like 001.mp3, with a .part
     * file while incomplete.
     */
    private val downloads get() = File(context.filesDir, "audio/7/1")

    @Before
    fun setUp() {
        // SynchronousExecutor runs each worker on the thread that triggers it, so a download
        // finishes as soon as its constraints are met.
        WorkManagerTestInitHelper.initializeTestWorkManager(context, Configuration.Builder().setExecutor(SynchronousExecutor()).build())
        dropAppDatabase()
        // Mishary (7:1) is the default recitation of the stand-in's catalog.
        runBlocking { prefs.setSelectedRecitationKey("") }
    }

    @After
    fun tearDown() {
        server.close()
        // The service only exists in tests that asked for a player.
        service?.destroy()
        dropAppDatabase()
    }

    /** Shows the screen, with the app's own media controller when [withPlayer]; returns the controller. */
    private fun showScreen(withPlayer: Boolean = false): MediaController? {
        val quran = QuranRepository(context)
        val manager = RecitationManager(Mp3QuranAudioRepository(context), quran, prefs)
        // The composition lambda assigns this when it first runs, so it stays null until
        // composition and the connection happen.
        var controller: MediaController? = null
        // The playback device is prepared before composing, so the remembered controller has a
        // service to connect to.
        if (withPlayer) service = preparePlaybackDevice(context)
        compose.setContent {
            if (withPlayer) controller = rememberIqraMediaController()
            IqraTheme(themeMode = AppThemeMode.LIGHT) { AudioScreen(quran, dao, manager, controller, onBack = {}) }
        }
        // Steps frames until the controller has connected, then waits for surah 1's row as proof
        // that the list loaded.
        if (withPlayer) settleUntil { controller != null }
        waitFor(hasTestTag("surah_audio_1"))
        return controller
    }

    /** Runs the device (main looper and clock) and the screen's effects until [condition] holds. */
    private fun settleUntil(condition: () -> Boolean) = idleUntil {
        // Each round advances the Compose clock by one frame before checking the condition, so
        // effects waiting on frames can proceed.
        compose.mainClock.advanceTimeByFrame()
        condition()
    }

    private fun waitFor(matcher: SemanticsMatcher) =
        compose.waitUntil(15_000) { compose.onAllNodes(matcher).fetchSemanticsNodes().isNotEmpty() }

    /**
     * Every row has the same buttons, so a button is matched by its content description only
     * inside the given surah's row.
     */
    private fun inRow(surah: Int, description: String) =
        hasContentDescription(description) and hasAnyAncestor(hasTestTag("surah_audio_$surah"))

    /** Lets the test WorkManager run the surah's queued download (it holds work until its network constraint is met). */
    private fun runDownload(surah: Int) {
        // Downloads are tagged by reciter 7, moshaf 1 and surah, for example
        // iqra-audio-track-7-1-112.
        val work = { WorkManager.getInstance(context).getWorkInfosByTag("iqra-audio-track-7-1-$surah").get() }
        compose.waitUntil(5_000) { work().isNotEmpty() }
        // The newest work request for that tag is released; the test driver exists because setUp
        // initialised the test WorkManager.
        WorkManagerTestInitHelper.getTestDriver(context)!!.setAllConstraintsMet(work().last().id)
        // Success is read from the database row reaching COMPLETED rather than from the work
        // state.
        compose.waitUntil(15_000) { runBlocking { dao.getDownloadDirect("7:1", surah) }?.downloadStatus == "COMPLETED" }
    }

    @Test
    fun catalogFromTheStandInListsItsRecitersAndTheChoiceIsKept() = runBlocking {
        showScreen()
        compose.onNodeWithText("مشاري راشد العفاسي").assertExists()
        waitFor(hasText("Stand-in artist • CC BY-SA 4.0"))
        // Searching for another reciter hides 7:1; choosing 9:2 must be saved in preferences.
        compose.onNodeWithText("تغيير القارئ").performClick()
        compose.onNodeWithTag("reciter_search").performTextInput("الباسط")
        compose.onNodeWithTag("recitation_7:1").assertDoesNotExist()
        compose.onNodeWithTag("recitation_9:2").performClick()
        compose.waitUntil(5_000) { runBlocking { prefs.selectedRecitationKey.first() } == "9:2" }
        waitFor(hasText("عبد الباسط عبد الصمد"))
        compose.onNodeWithTag("surah_audio_112").assertDoesNotExist()
    }

    @Test
    fun aSurahPlaysFromTheListAndContinuesIntoTheLaterOnes() = runBlocking {
        val player = showScreen(withPlayer = true)!!
        compose.onNode(inRow(112, "تشغيل")).performClick()
        settleUntil { player.isPlaying }
        // Playing surah 112 queues it with every later surah to the end, each with the media id
        // "reciter:moshaf:surah".
        assertEquals(listOf("7:1:112", "7:1:113", "7:1:114"), (0 until player.mediaItemCount).map { player.getMediaItemAt(it).mediaId })
        assertTrue(server.requests.any { it.startsWith("GET /audio/7/1/112.mp3") })
        // The played surah moves to the front of the recent-audio keys.
        compose.waitUntil(5_000) { runBlocking { prefs.recentAudioKeys.first() }.firstOrNull() == "7:1:112" }
    }

    @Test
    fun aRangeOfAyahsRepeatsTheSetNumberOfTimes() = runBlocking {
        val player = showScreen(withPlayer = true)!!
        compose.onNode(inRow(112, "تشغيل")).performClick()
        // Matches an ayah number inside the range panel only, since the same digits can appear
        // elsewhere on screen.
        val ayah = { n: Int -> hasText("$n") and hasAnyAncestor(hasTestTag("range_panel")) }
        waitFor(ayah(4))
        // The ayah picked first becomes the range's start; after switching to the end picker, ayah
        // 3 becomes its end, and one tap on increase sets one more repeat.
        compose.onNode(ayah(2)).performClick()
        compose.onNodeWithText("إلى الآية 2").performClick()
        compose.onNode(ayah(3)).performClick()
        compose.onNodeWithTag("repeat_increase").performClick()
        compose.onNodeWithText("تكرار المقطع").performClick()

        settleUntil { player.currentMediaItem?.mediaId?.startsWith("7:1:112:a2-3") == true && player.isPlaying }
        // Repeated twice: the range plays three times, clipped to ayahs 2 and 3 (1 s each).
        val items = (0 until player.mediaItemCount).map { player.getMediaItemAt(it) }
        assertEquals(listOf("7:1:112:a2-3:0", "7:1:112:a2-3:1", "7:1:112:a2-3:2"), items.map { it.mediaId })
        // With 1 s ayahs, ayah 2 starts at 1000 ms and ayah 3 ends at 3000 ms, so every copy clips
        // to that span.
        assertEquals(1000L to 3000L, items[0].clippingConfiguration.let { it.startPositionMs to it.endPositionMs })

        // Tapping the range's second ayah seeks inside the playing copy, to that ayah (1 s into the clip).
        val playing = player.currentMediaItemIndex
        compose.onNode(ayah(3)).performClick()
        assertEquals(playing, player.currentMediaItemIndex)
        // Ayah 3 begins 1 s into the clip, so the position must land between 1000 and 2000 ms
        // within the same queue item.
        assertTrue(player.currentPosition in 1000L until 2000L)
    }

    @Test
    fun aSurahDownloadsFromTheStandInAndAPausedOneResumesWithARange() = runBlocking {
        // A paused download of surah 112 left its first half in the partial file.
        val whole112 = File(stubFiles, "112.mp3").readBytes()
        downloads.mkdirs()
        // The partial file keeps the first half of the bytes, rounded down for an odd size; the
        // row is marked PAUSED.
        File(downloads, "112.mp3.part").writeBytes(whole112.copyOf(whole112.size / 2))
        dao.insertOrUpdateDownload(AudioDownloadEntity(reciterId = "7:1", surahNumber = 112, localFilePath = File(downloads, "112.mp3").path, downloadStatus = "PAUSED"))
        showScreen()

        compose.onNode(inRow(1, "تنزيل")).performClick()
        runDownload(1)
        // Surah 1 downloads in full and must match the stub byte for byte.
        assertArrayEquals(File(stubFiles, "001.mp3").readBytes(), File(downloads, "001.mp3").readBytes())
        compose.onNode(inRow(112, "استئناف التنزيل")).performClick()
        runDownload(112)
        assertArrayEquals(whole112, File(downloads, "112.mp3").readBytes())
        // The resume asks only for the missing half; for a 10,000-byte file the request carries
        // "Range: bytes=5000-".
        assertTrue(server.requests.contains("GET /audio/7/1/112.mp3 Range: bytes=${whole112.size / 2}-"))
        // After completing, the row offers the delete button instead of a resume or download
        // button.
        waitFor(inRow(112, "حذف التنزيل"))
    }

    @Test
    fun deletingOneDownloadAndThenAllRemovesTheirFilesAndRows() = runBlocking {
        downloads.mkdirs()
        for (name in listOf("001", "112")) {
            // Two completed downloads are set up by copying the stubs and inserting matching rows
            // with their real sizes.
            val file = File(stubFiles, "$name.mp3").copyTo(File(downloads, "$name.mp3"))
            dao.insertOrUpdateDownload(AudioDownloadEntity(reciterId = "7:1", surahNumber = name.toInt(), localFilePath = file.path, fileSize = file.length()))
        }
        showScreen()
        waitFor(inRow(1, "حذف التنزيل"))
        compose.onNode(inRow(1, "حذف التنزيل")).performClick()
        // The confirm button of the dialog the delete button opens.
        compose.onNodeWithText("حذف").performClick()
        // Only surah 112's file remains in the download directory.
        compose.waitUntil(5_000) { downloads.list()!!.toList() == listOf("112.mp3") }
        assertEquals(listOf(112), dao.getAllForReciterOnce("7:1").map { it.surahNumber })

        compose.onNodeWithText("حذف كل التنزيلات").performClick()
        compose.onNodeWithText("حذف").performClick()
        // Deleting everything removes the whole download directory for 7:1, not just its files.
        compose.waitUntil(5_000) { !downloads.exists() }
        assertTrue(dao.getAllForReciterOnce("7:1").isEmpty())
        // The catalog's cached copy beside the downloads stays.
        assertTrue(File(context.filesDir, "audio/reciters-ar.json").isFile)
    }
}
