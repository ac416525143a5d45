/*
 * Wraps the memorization DAO: it exposes the stored ranges as a Flow and turns user actions into
 * inserts, updates or deletes of range entities. Each update copies the passed entity, changes one
 * field, stamps a fresh updatedAt and hands the copy back to the DAO.
 */
package com.example.data.repository

import com.example.data.local.dao.MemorizationDao
import com.example.data.local.entity.MemorizationRangeEntity
import kotlinx.coroutines.flow.Flow

class MemorizationRepository(private val dao: MemorizationDao) {
    val ranges: Flow<List<MemorizationRangeEntity>> = dao.observeRanges()

    suspend fun addRange(surahNumber: Int, startAyah: Int, endAyah: Int, repeatCount: Int) {
        // Each require throws IllegalArgumentException before anything is written, so a range with
        // startAyah 5 and endAyah 3 is rejected.
        require(surahNumber in 1..114)
        require(startAyah >= 1)
        require(endAyah >= startAyah)
        require(repeatCount in 1..20)
        dao.insertRange(
            MemorizationRangeEntity(
                surahNumber = surahNumber,
                startAyah = startAyah,
                endAyah = endAyah,
                repeatCount = repeatCount
            )
        )
    }

    suspend fun setMemorized(range: MemorizationRangeEntity, memorized: Boolean) {
        dao.updateRange(
            range.copy(
                isMemorized = memorized,
                updatedAt = System.currentTimeMillis()
            )
        )
    }

    /**
     * Unlike addRange, an out-of-range count is clamped instead of rejected: 0 becomes 1 and 25
     * becomes 20.
     */
    suspend fun setRepeatCount(range: MemorizationRangeEntity, count: Int) {
        dao.updateRange(
            range.copy(
                repeatCount = count.coerceIn(1, 20),
                updatedAt = System.currentTimeMillis()
            )
        )
    }

    /**
     * The new count is based on the passed snapshot, so a reviewCount of 3 is stored as 4.
     */
    suspend fun recordReview(range: MemorizationRangeEntity) {
        dao.updateRange(
            range.copy(
                reviewCount = range.reviewCount + 1,
                updatedAt = System.currentTimeMillis()
            )
        )
    }

    suspend fun deleteRange(range: MemorizationRangeEntity) {
        dao.deleteRange(range)
    }
}
