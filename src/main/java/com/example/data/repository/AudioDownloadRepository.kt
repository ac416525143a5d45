/*
 * Gives callers a reciter's audio-download rows, and whether one surah is downloaded, as Flows,
 * and records or removes rows with suspend calls. Each method passes its arguments straight to one
 * AudioDownloadDao call. Only saveDownload builds an AudioDownloadEntity first. It returns the
 * Long that the DAO's insert-or-update call produces.
 */
package com.example.data.repository

import com.example.data.local.dao.AudioDownloadDao
import com.example.data.local.entity.AudioDownloadEntity
import kotlinx.coroutines.flow.Flow

class AudioDownloadRepository(
    private val audioDownloadDao: AudioDownloadDao
) {
    fun getDownloadsForReciter(reciterId: String): Flow<List<AudioDownloadEntity>> =
        audioDownloadDao.getDownloadsForReciter(reciterId)

    fun isSurahDownloaded(reciterId: String, surah: Int): Flow<Boolean> =
        audioDownloadDao.isSurahDownloaded(reciterId, surah)

    /**
     * status defaults to "COMPLETED", so a caller storing a finished file can leave it out.
     * Passing any other string stores that string as downloadStatus.
     */
    suspend fun saveDownload(
        reciterId: String,
        surahNumber: Int,
        localFilePath: String,
        fileSize: Long,
        status: String = "COMPLETED"
    ): Long {
        val entity = AudioDownloadEntity(
            reciterId = reciterId,
            surahNumber = surahNumber,
            localFilePath = localFilePath,
            fileSize = fileSize,
            downloadStatus = status
        )
        return audioDownloadDao.insertOrUpdateDownload(entity)
    }

    suspend fun deleteDownload(reciterId: String, surah: Int) {
        audioDownloadDao.deleteBySurah(reciterId, surah)
    }

    suspend fun deleteAllForReciter(reciterId: String) {
        audioDownloadDao.deleteAllForReciter(reciterId)
    }
}
