/*
 * Declares Room access to reading_history: a newest-first Flow capped at a row limit, inserts that
 * replace conflicting rows, updates, a full clear, and a lookup of the latest visit to one ayah.
 */
package com.example.data.local.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update

import com.example.data.local.entity.ReadingHistoryEntity

import kotlinx.coroutines.flow.Flow

@Dao
interface ReadingHistoryDao {
    /**
     * When no limit is passed, the default of 50 applies.
     */
    @Query("SELECT * FROM reading_history ORDER BY visitedAt DESC LIMIT :limit")
    fun getRecentHistory(limit: Int = 50): Flow<List<ReadingHistoryEntity>>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertHistory(entry: ReadingHistoryEntity): Long

    @Update
    suspend fun updateHistory(entry: ReadingHistoryEntity)

    @Query("DELETE FROM reading_history")
    suspend fun clearHistory()

    /**
     * Returns only the newest visit to that surah and ayah, or null if none is recorded.
     */
    @Query("SELECT * FROM reading_history WHERE surahNumber = :surah AND ayahNumber = :ayah ORDER BY visitedAt DESC LIMIT 1")
    suspend fun getLatestVisit(surah: Int, ayah: Int): ReadingHistoryEntity?
}
