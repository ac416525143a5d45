package com.example.data.local.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update

import com.example.data.local.entity.ReadingGoalEntity

import kotlinx.coroutines.flow.Flow

@Dao
interface ReadingGoalDao {
    /**
     * Active goals come first, then newer goals by createdAt. Equal dates keep no guaranteed
     * order.
     */
    @Query("SELECT * FROM reading_goals ORDER BY enabled DESC, createdAt DESC")
    fun getAllGoals(): Flow<List<ReadingGoalEntity>>

    /**
     * If more than one row has enabled set, the query does not define which one is returned.
     */
    @Query("SELECT * FROM reading_goals WHERE enabled = 1 LIMIT 1")
    fun getActiveGoal(): Flow<ReadingGoalEntity?>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertGoal(goal: ReadingGoalEntity): Long

    @Update
    suspend fun updateGoal(goal: ReadingGoalEntity)

    @Delete
    suspend fun deleteGoal(goal: ReadingGoalEntity)

    /**
     * With no WHERE clause, this clears enabled on every goal row.
     */
    @Query("UPDATE reading_goals SET enabled = 0")
    suspend fun disableAllGoals()
}
