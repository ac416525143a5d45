/*
 * Gives Room access to memorization_ranges: one observed ordered list, plus insert, update and
 * delete of single entities.
 */
package com.example.data.local.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import com.example.data.local.entity.MemorizationRangeEntity
import kotlinx.coroutines.flow.Flow

@Dao
interface MemorizationDao {
    /**
     * Oldest updatedAt comes first. The list re-emits on any change to memorization_ranges.
     */
    @Query("SELECT * FROM memorization_ranges ORDER BY updatedAt ASC")
    fun observeRanges(): Flow<List<MemorizationRangeEntity>>

    /**
     * REPLACE overwrites a row that clashes on a key; the Long is the row id.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertRange(range: MemorizationRangeEntity): Long

    /**
     * This and deleteRange match the stored row by primary key, so a range that was never inserted
     * changes nothing.
     */
    @Update
    suspend fun updateRange(range: MemorizationRangeEntity)

    @Delete
    suspend fun deleteRange(range: MemorizationRangeEntity)
}
