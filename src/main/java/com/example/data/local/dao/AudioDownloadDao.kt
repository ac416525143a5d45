/*
 * Declares the Room queries for the audio_downloads table, where rows are found by reciterId,
 * surahNumber or both. Reads come in two forms: Flow methods re-run and emit again whenever the
 * table changes, while suspend methods return one snapshot. Status is a plain string column, and
 * the bulk updates only move rows out of named states.
 */
package com.example.data.local.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.example.data.local.entity.AudioDownloadEntity
import kotlinx.coroutines.flow.Flow

@Dao
interface AudioDownloadDao {
    /**
     * Emits every row for the reciter whatever its status, ordered so surah 2 comes before surah
     * 10; an unknown reciter yields an empty list.
     */
    @Query("SELECT * FROM audio_downloads WHERE reciterId = :reciterId ORDER BY surahNumber ASC")
    fun getDownloadsForReciter(reciterId: String): Flow<List<AudioDownloadEntity>>

    /**
     * Returns only COMPLETED rows, read once; rows in every other status are skipped.
     */
    @Query("SELECT * FROM audio_downloads WHERE reciterId = :reciterId AND downloadStatus = 'COMPLETED' ORDER BY surahNumber ASC")
    suspend fun getCompletedForReciterOnce(reciterId: String): List<AudioDownloadEntity>

    /**
     * Emits null while no row matches the reciter and surah pair.
     */
    @Query("SELECT * FROM audio_downloads WHERE reciterId = :reciterId AND surahNumber = :surah")
    fun getDownload(reciterId: String, surah: Int): Flow<AudioDownloadEntity?>

    @Query("SELECT * FROM audio_downloads WHERE reciterId = :reciterId AND surahNumber = :surah")
    suspend fun getDownloadDirect(reciterId: String, surah: Int): AudioDownloadEntity?

    @Query("SELECT * FROM audio_downloads WHERE reciterId = :reciterId")
    suspend fun getAllForReciterOnce(reciterId: String): List<AudioDownloadEntity>

    /**
     * EXISTS yields true only when the matching row has status COMPLETED, so a row still
     * DOWNLOADING gives false.
     */
    @Query("SELECT EXISTS(SELECT 1 FROM audio_downloads WHERE reciterId = :reciterId AND surahNumber = :surah AND downloadStatus = 'COMPLETED')")
    fun isSurahDownloaded(reciterId: String, surah: Int): Flow<Boolean>

    /**
     * REPLACE removes any row that clashes on a key before inserting, so this also serves as an
     * update; the Long is the new row id.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertOrUpdateDownload(download: AudioDownloadEntity): Long

    @Delete
    suspend fun deleteDownload(download: AudioDownloadEntity)

    @Query("DELETE FROM audio_downloads WHERE reciterId = :reciterId AND surahNumber = :surah")
    suspend fun deleteBySurah(reciterId: String, surah: Int)

    @Query("DELETE FROM audio_downloads WHERE reciterId = :reciterId")
    suspend fun deleteAllForReciter(reciterId: String)

    /**
     * The status string is stored exactly as given, and a pair with no row changes nothing.
     */
    @Query("UPDATE audio_downloads SET downloadStatus = :status WHERE reciterId = :reciterId AND surahNumber = :surah")
    suspend fun updateDownloadStatus(reciterId: String, surah: Int, status: String)

    /**
     * Moves unfinished rows (PENDING, DOWNLOADING, PAUSED) to CANCELLED, while COMPLETED rows keep
     * their status.
     */
    @Query("UPDATE audio_downloads SET downloadStatus = 'CANCELLED' WHERE reciterId = :reciterId AND downloadStatus IN ('PENDING','DOWNLOADING','PAUSED')")
    suspend fun markAllCancelled(reciterId: String)

    /**
     * Only DOWNLOADING rows become PAUSED; PENDING rows stay as they are.
     */
    @Query("UPDATE audio_downloads SET downloadStatus = 'PAUSED' WHERE reciterId = :reciterId AND downloadStatus = 'DOWNLOADING'")
    suspend fun pauseActive(reciterId: String)
}
