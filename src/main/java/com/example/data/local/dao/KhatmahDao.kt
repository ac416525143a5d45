/*
 * Gives Room access to one khatmah plan and its read pages. Every query is pinned to id 1 or
 * khatmahId 1, so only the plan stored under id 1 and its pages are seen. savePlan overwrites that
 * plan, markPageRead stores a page at most once, and clearReadPages empties the page list.
 */
package com.example.data.local.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.example.data.local.entity.KhatmahPageEntity
import com.example.data.local.entity.KhatmahPlanEntity
import kotlinx.coroutines.flow.Flow

@Dao
interface KhatmahDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun savePlan(plan: KhatmahPlanEntity)

    /**
     * IGNORE skips a row that clashes on a key instead of failing; Room then returns -1 in place
     * of a row id.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    suspend fun markPageRead(page: KhatmahPageEntity): Long

    @Query("SELECT * FROM khatmah_plans WHERE id = 1 LIMIT 1")
    fun observeActivePlan(): Flow<KhatmahPlanEntity?>

    @Query("SELECT * FROM khatmah_plans WHERE id = 1 LIMIT 1")
    suspend fun getActivePlan(): KhatmahPlanEntity?

    @Query("SELECT COUNT(*) FROM khatmah_pages WHERE khatmahId = 1")
    fun observeReadPageCount(): Flow<Int>

    @Query("SELECT COUNT(*) FROM khatmah_pages WHERE khatmahId = 1")
    suspend fun getReadPageCount(): Int

    /**
     * Removes the page records but keeps the plan row.
     */
    @Query("DELETE FROM khatmah_pages WHERE khatmahId = 1")
    suspend fun clearReadPages()
}
