/*
 * Manages the daily reading goal and per-date progress by combining two DAOs. A new goal replaces
 * the old ones instead of editing them, and progress is added up under each date string.
 */
package com.example.data.repository

import com.example.data.local.dao.ReadingGoalDao
import com.example.data.local.dao.ReadingProgressDao
import com.example.data.local.entity.ReadingGoalEntity
import com.example.data.local.entity.ReadingProgressEntity
import kotlinx.coroutines.flow.Flow

class ReadingGoalRepository(
    private val readingGoalDao: ReadingGoalDao,
    private val readingProgressDao: ReadingProgressDao
) {
    val activeGoal: Flow<ReadingGoalEntity?> = readingGoalDao.getActiveGoal()
    val totalActiveDays: Flow<Int> = readingProgressDao.getTotalActiveDays()

    fun getProgressForDate(date: String): Flow<ReadingProgressEntity?> {
        return readingProgressDao.getProgressForDate(date)
    }

    suspend fun setDailyGoal(targetType: String, targetValue: Int) {
        // The target type must match one of these three strings exactly, and targetValue must lie
        // in 1..10,000 inclusive.
        require(targetType in setOf("AYAHS", "PAGES", "DURATION_MINUTES"))
        require(targetValue in 1..10_000)
        // Existing goals are disabled before the insert, so the new goal is not left enabled next
        // to an older one.
        readingGoalDao.disableAllGoals()
        readingGoalDao.insertGoal(
            ReadingGoalEntity(targetType = targetType, targetValue = targetValue, enabled = true)
        )
    }

    suspend fun recordReadingProgress(date: String, addedAyahs: Int, addedPages: Int = 0) {
        // Adds to the day's totals instead of overwriting them: 10 stored ayahs plus 5 gives 15.
        // If the date has no record, a new one starts from the added values.
        val existing = readingProgressDao.getProgressForDateDirect(date)
        val updated = existing?.copy(
            completedAyahs = existing.completedAyahs + addedAyahs,
            completedPages = existing.completedPages + addedPages
        ) ?: ReadingProgressEntity(
            date = date,
            completedAyahs = addedAyahs,
            completedPages = addedPages
        )
        readingProgressDao.insertOrUpdateProgress(updated)
    }
}
