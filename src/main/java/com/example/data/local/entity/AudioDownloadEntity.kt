/*
 * Room row for one downloaded surah audio file, with its path, size and status.
 */
package com.example.data.local.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "audio_downloads")
data class AudioDownloadEntity(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val reciterId: String,
    val mushafId: String = "",
    val surahNumber: Int,
    val localFilePath: String,
    val fileSize: Long = 0,
    val downloadStatus: String = "COMPLETED",
    val downloadedAt: Long = System.currentTimeMillis()
)
