/*
 * Keeps one progress row per date string, adding ayahs, pages and reading seconds to it. Both
 * recording methods read the date's row directly, then write back either an incremented copy or a
 * new row through insertOrUpdateProgress.
 */
package com.example.data.repository

import com.example.data.local.dao.ReadingProgressDao
import com.example.data.local.entity.ReadingProgressEntity
import kotlinx.coroutines.flow.Flow

class ReadingProgressRepository(private val readingProgressDao: ReadingProgressDao) {

    fun getProgressForDate(date: String): Flow<ReadingProgressEntity?> = 
        readingProgressDao.getProgressForDate(date)

    fun getRecentProgress(days: Int = 30): Flow<List<ReadingProgressEntity>> = 
        readingProgressDao.getRecentProgress(days)

    val totalActiveDays: Flow<Int?> = readingProgressDao.getTotalActiveDays()

    /**
     * Unlike recordDuration, this method has no early return, so a call with zero amounts still
     * creates a row for a date that has none.
     */
    suspend fun recordProgress(date: String, addedAyahs: Int, addedPages: Int = 0) {
        val current = readingProgressDao.getProgressForDateDirect(date)
        if (current != null) {
            readingProgressDao.insertOrUpdateProgress(
                current.copy(
                    completedAyahs = current.completedAyahs + addedAyahs,
                    completedPages = current.completedPages + addedPages
                )
            )
        } else {
            readingProgressDao.insertOrUpdateProgress(
                ReadingProgressEntity(
                    date = date,
                    completedAyahs = addedAyahs,
                    completedPages = addedPages
                )
            )
        }
    }

    suspend fun recordDuration(date: String, addedSeconds: Long) {
        // Zero or negative durations return before any database read, so they never create a row.
        if (addedSeconds <= 0) return
        val current = readingProgressDao.getProgressForDateDirect(date)
        if (current != null) {
            readingProgressDao.insertOrUpdateProgress(
                current.copy(readingDurationSeconds = current.readingDurationSeconds + addedSeconds)
            )
        } else {
            // Only the date and duration are passed, so the other fields take the entity's
            // declared defaults.
            readingProgressDao.insertOrUpdateProgress(
                ReadingProgressEntity(
                    date = date,
                    readingDurationSeconds = addedSeconds
                )
            )
        }
    }
}
