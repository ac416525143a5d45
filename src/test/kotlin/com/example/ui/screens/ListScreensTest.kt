/*
 * Drives the library, search, bookmarks, notes and reading-history screens against a fresh
 * in-memory Room database and the bundled Quran data. Each test builds the screen's view model
 * from the shared repositories and seeds rows directly through a repository where it needs them.
 * It then acts through test tags and checks both the screen and what the repository holds. Every
 * screen gets the same open callback, which records the last (surah, ayah) pair in opened, so
 * navigation is asserted without a navigator. Database reads resolve asynchronously, so the
 * waitFor helpers poll before each assertion.
 */
package com.example.ui.screens

import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.hasTestTag
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToIndex
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.example.data.local.database.IqraDatabase
import com.example.data.repository.AyahNoteRepository
import com.example.data.repository.BookmarkRepository
import com.example.data.repository.QuranRepository
import com.example.data.repository.ReaderPositionRepository
import com.example.data.repository.ReadingHistoryRepository
import com.example.ui.screens.bookmarks.BookmarksScreen
import com.example.ui.screens.history.ReadingHistoryScreen
import com.example.ui.screens.library.QuranLibraryScreen
import com.example.ui.screens.notes.NotesScreen
import com.example.ui.screens.search.QuranSearchScreen
import com.example.ui.theme.AppThemeMode
import com.example.ui.theme.IqraTheme
import com.example.ui.viewmodel.BookmarksViewModel
import com.example.ui.viewmodel.HistoryViewModel
import com.example.ui.viewmodel.NotesViewModel
import com.example.ui.viewmodel.QuranLibraryViewModel
import com.example.ui.viewmodel.SearchViewModel
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

@OptIn(ExperimentalTestApi::class)
@RunWith(AndroidJUnit4::class)
class ListScreensTest {
    @get:Rule
    val compose = createComposeRule(Dispatchers.Main)

    private val context = ApplicationProvider.getApplicationContext<Context>()
    /**
     * JUnit makes a new instance for each test, so each test starts with an empty in-memory
     * database, which close releases afterwards.
     */
    private val db = Room.inMemoryDatabaseBuilder(context, IqraDatabase::class.java).build()
    private val quran = QuranRepository(context)
    private val bookmarks = BookmarkRepository(db.bookmarkDao())
    private val notes = AyahNoteRepository(db.ayahNoteDao())
    private val history = ReadingHistoryRepository(db.readingHistoryDao())
    /**
     * Stays null until a screen invokes open; each later call overwrites the previous pair.
     */
    private var opened: Pair<Int, Int>? = null
    private val open: (Int, Int) -> Unit = { surah, ayah -> opened = surah to ayah }

    @After
    fun close() = db.close()

    private fun show(content: @Composable () -> Unit) =
        compose.setContent { IqraTheme(themeMode = AppThemeMode.LIGHT) { content() } }

    /**
     * Polls for up to 15 s; waitUntil throws on timeout, which fails the test.
     */
    private fun waitFor(condition: () -> Boolean) = compose.waitUntil(timeoutMillis = 15_000, condition = condition)

    /**
     * fetchSemanticsNodes returns an empty list when nothing matches, where onNodeWithTag would
     * throw, so this can poll safely.
     */
    private fun waitForTag(tag: String) = waitFor { compose.onAllNodes(hasTestTag(tag)).fetchSemanticsNodes().isNotEmpty() }

    private fun waitForText(text: String) = waitFor { compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }

    /**
     * Used after a dialog's save button to confirm that the dialog has closed before its result is
     * checked.
     */
    private fun waitUntilGone(tag: String) = waitFor { compose.onAllNodes(hasTestTag(tag)).fetchSemanticsNodes().isEmpty() }

    @Test
    fun libraryListsSurahsJuzAndPagesAndOpensTheChosenOne() {
        val viewModel = QuranLibraryViewModel(quran, ReaderPositionRepository(db.readerPositionDao()), bookmarks, notes)
        // The unused callbacks are no-ops; only open is exercised here.
        show { QuranLibraryScreen(viewModel, AppThemeMode.LIGHT, {}, open, {}, {}, {}, {}, {}) }
        waitForTag("surahs_lazy_list")

        // Index 113 is the 114th surah in the zero-based list, and scrolling composes its row so
        // the tag can be found.
        compose.onNodeWithTag("surahs_lazy_list").performScrollToIndex(113)
        compose.onNodeWithTag("surah_item_114").performClick()
        assertEquals(114 to 1, opened)

        compose.onNodeWithTag("tab_juz").performClick()
        compose.onNodeWithTag("juz_lazy_list").performScrollToNode(hasTestTag("juz_item_30"))
        compose.onNodeWithTag("juz_item_30").performClick()
        // The 30th juz begins at surah 78, ayah 1, so its item must open there.
        assertEquals(78 to 1, opened)

        compose.onNodeWithTag("tab_pages").performClick()
        // Index 603 is the last page, 604, which opens at surah 112, ayah 1.
        compose.onNodeWithTag("pages_lazy_list").performScrollToIndex(603)
        compose.onNodeWithTag("page_item_604").performClick()
        assertEquals(112 to 1, opened)
        // The page filter takes Arabic-Indic digits too.
        compose.onNodeWithTag("library_filter_input").performTextInput("٤٢")
        // Once the filter is set to page 42, that page opens at 2:253 and page 43 is no longer
        // listed.
        compose.onNodeWithTag("page_item_42").performClick()
        assertEquals(2 to 253, opened)
        compose.onAllNodes(hasTestTag("page_item_43")).assertCountEquals(0)
    }

    @Test
    fun searchFindsAReferenceAndAWordAndFiltersSplitTheResults() {
        val viewModel = SearchViewModel(quran)
        show { QuranSearchScreen(viewModel, {}, open) }

        // A "surah:ayah" reference yields a result tagged with that exact ayah.
        compose.onNodeWithTag("search_input_field").performTextInput("2:255")
        waitForTag("search_result_2_255")
        compose.onNodeWithTag("search_result_2_255").performClick()
        assertEquals(2 to 255, opened)

        // performTextInput appends, so the field is cleared first to search for the word alone.
        compose.onNodeWithTag("search_clear_button").performClick()
        compose.onNodeWithTag("search_input_field").performTextInput("الرحمن")
        // The surah named by the word comes first, then the ayahs that hold it.
        waitForTag("search_result_1_1")
        // This hint appears once on each surah result, so counting it counts the surah results.
        val surahHint = "افتح السورة من بدايتها"
        compose.onAllNodesWithText(surahHint).assertCountEquals(1)
        // The ayahs filter drops the surah row but keeps the ayah results; the surahs filter does
        // the reverse.
        compose.onNodeWithTag("search_filter_ayahs").performClick()
        compose.onAllNodesWithText(surahHint).assertCountEquals(0)
        compose.onNodeWithTag("search_result_1_1").assertExists()
        compose.onNodeWithTag("search_filter_surahs").performClick()
        compose.onAllNodesWithText(surahHint).assertCountEquals(1)
        compose.onAllNodes(hasTestTag("search_result_1_1")).assertCountEquals(0)
    }

    @Test
    fun bookmarkLabelIsEditedAndTheBookmarkDeleted() {
        // The bookmark is stored before the screen is shown, so it comes from the database's first
        // emission.
        runBlocking { bookmarks.addBookmark(2, 255) }
        show { BookmarksScreen(BookmarksViewModel(bookmarks, quran), {}, open) }
        waitForTag("bookmark_card_2_255")
        compose.onNodeWithTag("bookmark_card_2_255").performClick()
        assertEquals(2 to 255, opened)

        compose.onNodeWithTag("edit_bookmark_2_255").performClick()
        // performTextReplacement replaces the whole current label rather than appending to it.
        compose.onNodeWithTag("bookmark_label_input").performTextReplacement("آية الكرسي")
        compose.onNodeWithTag("bookmark_label_save").performClick()
        waitUntilGone("bookmark_label_input")
        waitForText("آية الكرسي")
        // single() also checks that the edit updated the bookmark instead of adding a second one.
        assertEquals("آية الكرسي", runBlocking { bookmarks.allBookmarks.first().single().label })

        compose.onNodeWithTag("delete_bookmark_2_255").performClick()
        // The empty-state text only shows once the list from the database is empty.
        waitForText("لا توجد علامات بعد")
        assertEquals(0, runBlocking { bookmarks.allBookmarks.first().size })
    }

    @Test
    fun noteIsEditedAndDeletedOnlyAfterConfirming() {
        runBlocking { notes.saveNote(1, 2, "قديمة") }
        show { NotesScreen(NotesViewModel(notes, quran), {}, open) }
        waitForTag("note_card_1_2")

        compose.onNodeWithTag("edit_note_1_2").performClick()
        compose.onNodeWithTag("edit_note_input").performTextReplacement("جديدة")
        compose.onNodeWithTag("save_note_confirm").performClick()
        waitUntilGone("edit_note_input")
        waitForText("جديدة")
        assertEquals("جديدة", runBlocking { notes.allNotes.first().single().noteText })

        compose.onNodeWithTag("delete_note_1_2").performClick()
        // Deleting first opens a confirmation dialog, and the note is still stored until that
        // dialog is confirmed.
        compose.onNodeWithText("حذف الملاحظة").assertExists()
        assertEquals(1, runBlocking { notes.allNotes.first().size })
        compose.onNodeWithTag("delete_note_confirm").performClick()
        waitForText("لا توجد ملاحظات بعد")
        assertEquals(0, runBlocking { notes.allNotes.first().size })
    }

    @Test
    fun historyListsVisitsAndClearsAfterConfirming() {
        runBlocking {
            history.recordVisit(2, 255)
            history.recordVisit(18, 10)
        }
        show { ReadingHistoryScreen(HistoryViewModel(history, quran), {}, open) }
        // Waits for the later visit's card; both visits are stored before the screen is shown.
        waitForTag("history_card_18_10")
        compose.onNodeWithTag("history_card_2_255").performClick()
        assertEquals(2 to 255, opened)

        // Clearing the history also needs its confirmation before anything is deleted.
        compose.onNodeWithTag("clear_history_top_button").performClick()
        compose.onNodeWithTag("clear_history_confirm").performClick()
        waitForText("لا يوجد سجل قراءة بعد")
        assertEquals(0, runBlocking { history.recentHistory.first().size })
    }
}
