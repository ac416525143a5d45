/*
 * Records visits to individual ayahs through the DAO and exposes recent history as a Flow.
 * recordVisit first reads the latest stored visit for the same surah and ayah, then either
 * refreshes that row's timestamp or inserts a new row, so the read must come before the write.
 */
package com.example.data.repository

import com.example.data.local.dao.ReadingHistoryDao
import com.example.data.local.entity.ReadingHistoryEntity
import kotlinx.coroutines.flow.Flow

class ReadingHistoryRepository(private val readingHistoryDao: ReadingHistoryDao) {
    private companion object {
        const val RECENT_VISIT_WINDOW_MS = 30_000L
    }

    val recentHistory: Flow<List<ReadingHistoryEntity>> = readingHistoryDao.getRecentHistory()

    suspend fun recordVisit(surah: Int, ayah: Int) {
        val visitedAt = System.currentTimeMillis()
        val latestVisit = readingHistoryDao.getLatestVisit(surah = surah, ayah = ayah)
        // Null when the ayah has no stored visit; for example, a visit at 100_000 after one at
        // 80_000 gives 20_000, which is inside the window.
        val recentVisitAgeMs = latestVisit?.let { visitedAt - it.visitedAt }

        // A repeated visit to the same ayah within the window only refreshes its timestamp
        if (
            latestVisit != null &&
            recentVisitAgeMs != null &&
            visitedAt >= latestVisit.visitedAt &&
            recentVisitAgeMs <= RECENT_VISIT_WINDOW_MS
        ) {
            readingHistoryDao.updateHistory(latestVisit.copy(visitedAt = visitedAt))
            return
        }

        // Reached for a first visit, for a visit older than the window, or when the stored
        // timestamp is later than now.
        readingHistoryDao.insertHistory(
            ReadingHistoryEntity(
                surahNumber = surah,
                ayahNumber = ayah,
                visitedAt = visitedAt
            )
        )
    }

    suspend fun clearHistory() {
        readingHistoryDao.clearHistory()
    }
}
