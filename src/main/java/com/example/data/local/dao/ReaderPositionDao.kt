/*
 * Declares Room access to the single reader_position row with id 1: an observed read, a one-time
 * suspending read, and a save that replaces any conflicting row.
 */
package com.example.data.local.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

import com.example.data.local.entity.ReaderPositionEntity

import kotlinx.coroutines.flow.Flow

@Dao
interface ReaderPositionDao {
    @Query("SELECT * FROM reader_position WHERE id = 1 LIMIT 1")
    fun getLastPosition(): Flow<ReaderPositionEntity?>

    @Query("SELECT * FROM reader_position WHERE id = 1 LIMIT 1")
    suspend fun getLastPositionDirect(): ReaderPositionEntity?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun savePosition(position: ReaderPositionEntity)
}
