/*
 * Declares the reading_progress queries: an insert that replaces on conflict, a lookup of one date
 * either as an observed stream or as a single suspending read, the newest rows by date, and a
 * count of active days.
 */
package com.example.data.local.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

import com.example.data.local.entity.ReadingProgressEntity

import kotlinx.coroutines.flow.Flow

@Dao
interface ReadingProgressDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertOrUpdateProgress(progress: ReadingProgressEntity): Long

    @Query("SELECT * FROM reading_progress WHERE date = :date LIMIT 1")
    fun getProgressForDate(date: String): Flow<ReadingProgressEntity?>

    @Query("SELECT * FROM reading_progress WHERE date = :date LIMIT 1")
    suspend fun getProgressForDateDirect(date: String): ReadingProgressEntity?

    @Query("SELECT * FROM reading_progress ORDER BY date DESC LIMIT :days")
    fun getRecentProgress(days: Int = 30): Flow<List<ReadingProgressEntity>>

    /**
     * Dates whose rows all have zero completed ayahs are not counted, and a date stored in several
     * rows counts once.
     */
    @Query("SELECT COUNT(DISTINCT date) FROM reading_progress WHERE completedAyahs > 0")
    fun getTotalActiveDays(): Flow<Int>
}
