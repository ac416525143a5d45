package com.example.data

import android.content.Context
import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.example.data.local.database.IqraDatabase
import com.example.dropAppDatabase
import com.example.data.preferences.UserPreferencesRepository
import com.example.data.repository.AyahNoteRepository
import com.example.data.repository.BookmarkRepository
import com.example.data.repository.KhatmahRepository
import com.example.data.repository.MemorizationRepository
import com.example.data.repository.ReaderPositionRepository
import com.example.data.repository.ReadingGoalRepository
import com.example.data.repository.ReadingHistoryRepository
import com.example.data.repository.ReadingProgressRepository
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class RepositoriesTest {
    private val context = ApplicationProvider.getApplicationContext<Context>()
    private val db = Room.inMemoryDatabaseBuilder(context, IqraDatabase::class.java).build()

    @After
    fun close() = db.close()

    @Test
    fun firstCallsFromTwoThreadsShareOneAppDatabase() {
        dropAppDatabase()
        val found = arrayOfNulls<IqraDatabase>(2)
        val threads = List(2) { i -> Thread { found[i] = IqraDatabase.getDatabase(context) } }
        // Both threads pass the unlocked check and then wait for the lock together.
        synchronized(IqraDatabase) {
            threads.forEach { it.start() }
            while (threads.any { it.state != Thread.State.BLOCKED }) Thread.sleep(5)
        }
        threads.forEach { it.join() }
        assertSame(found[0], found[1])
        dropAppDatabase()
    }

    @Test
    fun bookmarksAreUniquePerAyahAndFlowsReEmit() = runBlocking {
        val repository = BookmarkRepository(db.bookmarkDao())
        val id = repository.addBookmark(2, 255, "الكرسي")
        assertEquals(id, repository.addBookmark(2, 255))
        val saved = repository.allBookmarks.first().single()
        assertEquals("الكرسي", saved.label)
        assertTrue(repository.isBookmarked(2, 255).first())
        repository.updateLabel(saved, "")
        assertEquals("", repository.allBookmarks.first().single().label)
        repository.removeBookmark(2, 255)
        assertTrue(repository.allBookmarks.first().isEmpty())
    }

    @Test
    fun oneNotePerAyah() = runBlocking {
        val repository = AyahNoteRepository(db.ayahNoteDao())
        val id = repository.saveNote(1, 1, "أولى")
        assertEquals(id, repository.saveNote(1, 1, "ثانية"))
        assertEquals("ثانية", repository.getNoteForAyah(1, 1).first()?.noteText)
        repository.deleteNoteByAyah(1, 1)
        assertTrue(repository.allNotes.first().isEmpty())
    }

    @Test
    fun historyFoldsRepeatsAndKeepsFifty() = runBlocking {
        val repository = ReadingHistoryRepository(db.readingHistoryDao())
        repository.recordVisit(18, 1)
        repository.recordVisit(18, 1)
        assertEquals(1, repository.recentHistory.first().size)
        for (ayah in 1..60) repository.recordVisit(2, ayah)
        assertEquals(50, repository.recentHistory.first().size)
        repository.clearHistory()
        assertTrue(repository.recentHistory.first().isEmpty())
    }

    @Test
    fun positionProgressAndGoal() = runBlocking {
        val position = ReaderPositionRepository(db.readerPositionDao())
        assertNull(position.getLastPositionDirect())
        position.savePosition(2, 10)
        position.savePosition(3, 7, scrollOffset = 40)
        val last = position.lastPosition.first()!!
        assertEquals(Triple(3, 7, 40), Triple(last.surahNumber, last.ayahNumber, last.scrollOffset))

        val progress = ReadingProgressRepository(db.readingProgressDao())
        progress.recordProgress("2026-12-16", addedAyahs = 5, addedPages = 1)
        progress.recordProgress("2026-12-16", addedAyahs = 3)
        progress.recordDuration("2026-12-16", 90)
        val today = progress.getProgressForDate("2026-12-16").first()!!
        assertEquals(Triple(8, 1, 90L), Triple(today.completedAyahs, today.completedPages, today.readingDurationSeconds))

        val goals = ReadingGoalRepository(db.readingGoalDao(), db.readingProgressDao())
        goals.setDailyGoal("AYAHS", 20)
        goals.setDailyGoal("PAGES", 4)
        val goal = goals.activeGoal.first()!!
        assertEquals("PAGES" to 4, goal.targetType to goal.targetValue)
        assertEquals(1, goals.totalActiveDays.first())
    }

    @Test
    fun khatmahCompletesAtTheLastPage() = runBlocking {
        val repository = KhatmahRepository(db.khatmahDao())
        repository.recordPageRead(1)
        assertEquals(0, repository.readPageCount.first())
        repository.startPlan(30)
        for (page in 1..603) repository.recordPageRead(page)
        repository.recordPageRead(603)
        assertNull(repository.activePlan.first()!!.completedAt)
        repository.recordPageRead(604)
        assertEquals(604, repository.readPageCount.first())
        assertNotNull(repository.activePlan.first()!!.completedAt)
    }

    @Test
    fun memorizationRangesAreValidated() = runBlocking {
        val repository = MemorizationRepository(db.memorizationDao())
        for (bad in listOf(intArrayOf(115, 1, 1, 1), intArrayOf(1, 3, 2, 1), intArrayOf(1, 1, 2, 21))) {
            try {
                repository.addRange(bad[0], bad[1], bad[2], bad[3])
                throw AssertionError("accepted ${bad.toList()}")
            } catch (_: IllegalArgumentException) {
            }
        }
        repository.addRange(67, 1, 10, 3)
        val range = repository.ranges.first().single()
        repository.setMemorized(range, true)
        repository.recordReview(range)
        repository.setRepeatCount(range, 25)
        val updated = repository.ranges.first().single()
        assertEquals(20, updated.repeatCount)
        repository.deleteRange(updated)
        assertTrue(repository.ranges.first().isEmpty())
    }

    @Test
    fun preferencesKeepFontSizeAndRecentAudio() = runBlocking {
        val preferences = UserPreferencesRepository(context)
        preferences.setQuranFontSize(30f)
        assertEquals(30f, preferences.quranFontSize.first())
        listOf("a", "b", "c", "b").forEach { preferences.recordRecentAudioKey(it) }
        assertEquals(listOf("b", "c", "a"), preferences.recentAudioKeys.first().take(3))
    }
}
