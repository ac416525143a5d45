/*
 * Drives QuranReaderScreen under Robolectric with real repositories over an in-memory Room
 * database and the app's preferences store, then checks what the UI shows and what the view model
 * and repositories hold. Every test starts with openReader, which builds the view model, loads a
 * surah at an ayah, sets the content and waits for that ayah's tagged node. Later steps find
 * controls by test tag or string resource. showReader is snapshot state read inside the
 * composition, so leaveReader can drop the screen and let its session be written before close()
 * shuts the database. pass moves the compose clock and the main looper together, so delayed work
 * on either one runs.
 */
package com.example.ui.screens.reader

import android.content.ComponentName
import android.content.Context
import android.os.Looper
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.hasTestTag
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.media3.common.Player
import androidx.media3.session.MediaController
import androidx.media3.session.SessionToken
import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.example.R
import com.example.audio.AyahAudioController
import com.example.audio.IqraPlaybackService
import com.example.audio.RecitationManager
import com.example.audio.idleUntil
import com.example.audio.preparePlaybackDevice
import com.example.audio.startRecitationStandIn
import com.example.data.audio.AudioRecitation
import com.example.data.audio.Mp3QuranAudioRepository
import com.example.data.local.database.IqraDatabase
import com.example.data.model.Ayah
import com.example.data.preferences.UserPreferencesRepository
import com.example.data.repository.AyahNoteRepository
import com.example.data.repository.BookmarkRepository
import com.example.data.repository.KhatmahRepository
import com.example.data.repository.QuranRepository
import com.example.data.repository.ReaderPositionRepository
import com.example.data.repository.ReadingHistoryRepository
import com.example.data.repository.ReadingProgressRepository
import com.example.ui.theme.AppThemeMode
import com.example.ui.theme.IqraTheme
import com.example.ui.viewmodel.QuranReaderUiState
import com.example.ui.viewmodel.QuranReaderViewModel
import java.text.SimpleDateFormat
import java.time.Duration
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
import org.robolectric.annotation.Config

@OptIn(ExperimentalTestApi::class)
@RunWith(AndroidJUnit4::class)
class QuranReaderScreenTest {
    @get:Rule
    val compose = createComposeRule(Dispatchers.Main)

    private val context = ApplicationProvider.getApplicationContext<Context>()
    /**
     * JUnit builds a new instance for each test, so every test gets an empty in-memory database,
     * which close() releases afterwards; the preferences store gets no such reset.
     */
    private val db = Room.inMemoryDatabaseBuilder(context, IqraDatabase::class.java).build()
    private val quran = QuranRepository(context)
    private val bookmarks = BookmarkRepository(db.bookmarkDao())
    private val notes = AyahNoteRepository(db.ayahNoteDao())
    private val positions = ReaderPositionRepository(db.readerPositionDao())
    private val history = ReadingHistoryRepository(db.readingHistoryDao())
    private val progress = ReadingProgressRepository(db.readingProgressDao())
    private val preferences = UserPreferencesRepository(context)
    private val khatmah = KhatmahRepository(db.khatmahDao())
    /**
     * The same manager is handed to the screen and is also used directly in
     * repeatThisAyahLoopsTheOneAyah.
     */
    private val recitationManager = RecitationManager(Mp3QuranAudioRepository(context), quran, preferences)
    /**
     * This state is read inside setContent, so setting it to false recomposes without
     * QuranReaderScreen and disposes the screen's effects.
     */
    private var showReader by mutableStateOf(true)

    @After
    fun close() = db.close()

    private fun openReader(surah: Int, ayah: Int): QuranReaderViewModel {
        // The preferences store outlives a test, so each one starts from the default size.
        runBlocking { preferences.setQuranFontSize(24f) }
        // loadSurah is called before setContent, and awaitTag below waits for the ayah to appear
        // instead of assuming it is there on the first frame.
        val viewModel = QuranReaderViewModel(
            quran, bookmarks, notes, positions, history, progress, preferences, khatmah
        ).apply { loadSurah(surah, ayah) }
        compose.setContent {
            IqraTheme(themeMode = AppThemeMode.LIGHT) {
                if (showReader) {
                    QuranReaderScreen(
                        viewModel = viewModel,
                        onBack = {},
                        onNavigateToReader = { _, _ -> },
                        recitationManager = recitationManager,
                        audioDownloadDao = db.audioDownloadDao(),
                        mediaController = null,
                        onOpenAudioLibrary = {},
                    )
                }
            }
        }
        // For openReader(2, 255) this waits for the node tagged ayah_2_255.
        awaitTag("ayah_${surah}_$ayah")
        return viewModel
    }

    /**
     * While the node is missing, onAllNodes gives an empty list, whereas a single-node lookup
     * would fail; that is what lets the condition be polled.
     */
    private fun awaitTag(tag: String) =
        idleUntil { compose.onAllNodes(hasTestTag(tag)).fetchSemanticsNodes().isNotEmpty() }

    /** Lets time pass for the screen's effects and the view model's debounces and session. */
    private fun pass(seconds: Long) {
        // pass(3) moves the compose clock by 3000 ms and idles the looper for 3 s, so both
        // frame-driven and Handler-posted delays fire. waitForIdle then settles the recompositions
        // they cause.
        compose.mainClock.advanceTimeBy(seconds * 1000)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))
        compose.waitForIdle()
    }

    /**
     * Locale.US keeps the digits ASCII whatever the device locale, and the result is used as the
     * key for today's row in getProgressForDate.
     */
    private val today = SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Date())

    /** Leaves the reader and waits until its session's time is recorded (before the database closes). */
    private fun leaveReader() {
        // runOnIdle flips the state on the UI thread once pending work is done, and waitForIdle
        // then lets the recomposition remove the screen.
        compose.runOnIdle { showReader = false }
        compose.waitForIdle()
        idleUntil { runBlocking { progress.getProgressForDate(today).first() }!!.readingDurationSeconds > 0 }
    }

    private fun openActions(tag: String) {
        // Waiting for the sheet's tag keeps the next click from racing the sheet's appearance.
        compose.onNodeWithTag(tag).performClick()
        awaitTag("ayah_action_bottom_sheet")
    }

    @Test
    fun opensAyatAlKursiOnItsMushafPage() {
        val viewModel = openReader(2, 255)
        // The page label uses Arabic-Indic digits, so 42 is matched in its converted form.
        compose.onNodeWithText("صفحة ${42.toArabicDigits()}").assertIsDisplayed()
        compose.onNodeWithTag("ayah_2_255").assertIsDisplayed()
        assertEquals(42, compose.runOnIdle { viewModel.uiState.value.pageNumber })
        compose.onNodeWithTag("reader_next_page_button").performClick()
        awaitTag("ayah_2_257")
        assertEquals(43, viewModel.uiState.value.pageNumber)
    }

    @Test
    fun jumpSheetRejectsAnAyahPastTheSurah() {
        val viewModel = openReader(1, 1)
        compose.onNodeWithTag("reader_jump_button").performClick()
        // Al-Fatiha has 7 ayahs, so 8 is out of range: the error text shows and targetAyahNumber
        // stays at the 1 that openReader set.
        compose.onNodeWithTag("jump_ayah_input").performTextInput("8")
        compose.onNodeWithTag("jump_dialog_confirm").performClick()
        compose.onNodeWithText(context.getString(R.string.reader_jump_error)).assertIsDisplayed()
        assertEquals(1, viewModel.uiState.value.targetAyahNumber)
        // The replacement swaps the rejected 8 for 7, which the dialog accepts.
        compose.onNodeWithTag("jump_ayah_input").performTextReplacement("7")
        compose.onNodeWithTag("jump_dialog_confirm").performClick()
        awaitTag("ayah_1_7")
        assertEquals(7, viewModel.uiState.value.targetAyahNumber)
    }

    @Test
    fun fontSizeChangesAndIsKept() {
        val viewModel = openReader(1, 1)
        compose.onNodeWithTag("reader_font_size_button").performClick()
        // SetProgress sets the slider to 40. openReader reset the stored size to 24, so a stored
        // 40 can only come from this change.
        compose.onNodeWithTag("font_size_slider").performSemanticsAction(SemanticsActions.SetProgress) { it(40f) }
        idleUntil { viewModel.uiState.value.fontSizeSp == 40f }
        // A changed view model state alone does not show the size was persisted, so the
        // preferences flow is read as well.
        assertEquals(40f, runBlocking { preferences.quranFontSize.first() })
    }

    @Test
    fun bookmarkTogglesFromTheActionSheet() {
        openReader(1, 1)
        // Ayah 1:2 is used so that the stored bookmark's ayahNumber differs from the ayah 1 the
        // reader opened at.
        openActions("ayah_1_2")
        compose.onNodeWithTag("action_bookmark").performClick()
        idleUntil { runBlocking { bookmarks.allBookmarks.first() }.isNotEmpty() }
        assertEquals(2, runBlocking { bookmarks.allBookmarks.first() }.single().ayahNumber)
        // Once the ayah is bookmarked, the screen offers removal under the action_remove_bookmark
        // text, and clicking it must empty the bookmark list.
        compose.onNodeWithText(context.getString(R.string.action_remove_bookmark)).performClick()
        idleUntil { runBlocking { bookmarks.allBookmarks.first() }.isEmpty() }
    }

    @Test
    fun noteSavedFromTheEditorReachesTheRepository() {
        openReader(1, 1)
        openActions("ayah_1_1")
        compose.onNodeWithTag("action_note").performClick()
        // The input has leading and trailing spaces, and the assertion below expects the saved
        // note without them.
        compose.onNodeWithTag("note_input_field").performTextInput("  إياك نعبد  ")
        compose.onNodeWithTag("note_save_button").performClick()
        idleUntil { runBlocking { notes.allNotes.first() }.isNotEmpty() }
        val note = runBlocking { notes.allNotes.first() }.single()
        assertEquals(Triple(1, 1, "إياك نعبد"), Triple(note.surahNumber, note.ayahNumber, note.noteText))
    }

    @Test
    fun leavingTheReaderLeavesPositionHistoryAndProgress() {
        // The plan exists before the reader opens, so the first page read can count toward it.
        runBlocking { khatmah.startPlan(30) }
        openReader(2, 1)
        // Three seconds let the debounced saves run and give the session the duration checked
        // below.
        pass(3)
        // The debounced save ends by counting the page toward the khatmah plan.
        idleUntil { runBlocking { khatmah.readPageCount.first() } == 1 }
        leaveReader()
        runBlocking {
            val position = positions.getLastPositionDirect()!!
            assertEquals(2 to 1, position.surahNumber to position.ayahNumber)
            assertEquals(2 to 1, history.recentHistory.first().first().let { it.surahNumber to it.ayahNumber })
            val day = progress.getProgressForDate(today).first()!!
            assertEquals(1 to 1, day.completedAyahs to day.completedPages)
            // pass(3) advanced three seconds before leaving, so the recorded duration is at least
            // that.
            assertTrue(day.readingDurationSeconds >= 3)
        }
    }

    @Test
    @Config(qualifiers = "w360dp-h740dp")
    fun aSurahOpenedNearItsPageEndIsNamedAndSavedAsItself() {
        // Page 293 ends with the header of الكهف and 18:1-4, which the list can't scroll to its top.
        openReader(18, 1)
        pass(3)
        val kahf = runBlocking { quran.getSurah(18) }!!
        // The top bar's second line names the surah by its type and ayah count (الإسراء has 111).
        val type = context.getString(R.string.quran_type_meccan)
        // The expected line is built from resources and the surah's own ayahsCount, so the check
        // rests on no literal count.
        compose.onNodeWithText(context.getString(R.string.quran_surah_type_count_format, type, toArabicDigits(kahf.ayahsCount))).assertExists()
        leaveReader()
        val position = runBlocking { positions.getLastPositionDirect() }!!
        // The saved position must be the opened ayah, not an ayah from earlier on page 293.
        assertEquals(18 to 1, position.surahNumber to position.ayahNumber)
    }

    @Test
    fun repeatThisAyahLoopsTheOneAyah() {
        openReader(112, 1)
        openActions("ayah_112_3")
        compose.onNodeWithTag("action_repeat_ayah").performClick()
        // openReader passed mediaController = null, so choosing repeat can only report that the
        // player is unavailable.
        idleUntil { compose.onAllNodes(hasText(context.getString(R.string.audio_player_unavailable))).fetchSemanticsNodes().isNotEmpty() }

        // With the device's player the same call loops the ayah: the composition's test dispatcher
        // would resume it off the main thread, which the media controller refuses, so it runs here.
        val server = startRecitationStandIn()
        val service = preparePlaybackDevice(context)
        val token = SessionToken(context, ComponentName(context, IqraPlaybackService::class.java))
        // buildAsync returns a future. Waiting for isDone first keeps get() from blocking the main
        // looper that the connection's callbacks run on.
        val connecting = MediaController.Builder(context, token).buildAsync()
        try {
            idleUntil { connecting.isDone }
            val player = connecting.get()
            runBlocking {
                // single() throws unless reciter 7 has exactly one moshaf, and the selection is
                // made before the audio controller is built.
                recitationManager.select(recitationManager.reciters().first { it.id == 7 }.let { AudioRecitation(it, it.moshafs.single()) })
                val audio = AyahAudioController(recitationManager, db.audioDownloadDao())
                // playRangeAndReport is called outside any composition for ayah 112:3, with a new
                // SnackbarHostState and fresh state holders.
                playRangeAndReport(player, SnackbarHostState(), "", audio, Ayah(112, 3, ""), "", "",
                    mutableStateOf(QuranReaderUiState()), mutableStateOf(emptyMap()))
            }
            idleUntil { player.isPlaying }
            assertEquals(Player.REPEAT_MODE_ONE, player.repeatMode)
            // Repeat-one over a single item means only that one ayah loops.
            assertEquals(1, player.mediaItemCount)
            assertEquals(2000L, player.currentMediaItem!!.clippingConfiguration.startPositionMs)
            player.release()
        } finally {
            // finally closes the server and destroys the service even when an assertion above
            // fails.
            server.close()
            service.destroy()
        }
    }
}
