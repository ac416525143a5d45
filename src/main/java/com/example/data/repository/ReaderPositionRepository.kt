/*
 * Stores the reader's last position through the DAO and exposes it both as a Flow and as a
 * one-shot suspend read.
 */
package com.example.data.repository

import com.example.data.local.dao.ReaderPositionDao
import com.example.data.local.entity.ReaderPositionEntity
import kotlinx.coroutines.flow.Flow

class ReaderPositionRepository(private val readerPositionDao: ReaderPositionDao) {
    val lastPosition: Flow<ReaderPositionEntity?> = readerPositionDao.getLastPosition()

    suspend fun savePosition(surah: Int, ayah: Int, scrollOffset: Int = 0) {
        // Every save uses id 1 and a fresh timestamp, and scrollOffset is 0 when the caller leaves
        // it out.
        val position = ReaderPositionEntity(
            id = 1,
            surahNumber = surah,
            ayahNumber = ayah,
            scrollOffset = scrollOffset,
            updatedAt = System.currentTimeMillis()
        )
        readerPositionDao.savePosition(position)
    }

    suspend fun getLastPositionDirect(): ReaderPositionEntity? {
        return readerPositionDao.getLastPositionDirect()
    }
}
