/*
 * Maps each surah number to a byte size for completed downloads whose file passes the MP3 check,
 * doing the file checks on the IO dispatcher.
 */
package com.example.ui.screens.audio

import androidx.compose.runtime.State
import com.example.audio.AudioFileValidator
import com.example.data.local.entity.AudioDownloadEntity
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun validDownloads(downloads: State<List<AudioDownloadEntity>>): Map<Int, Long> =
    withContext(Dispatchers.IO) {
        // Reads the state's current list once; if two valid entries share a surah number,
        // associate keeps the later one.
        downloads.value
            .filter { it.downloadStatus == AudioDownloadWorkerStatus.COMPLETED && AudioFileValidator.isValidMp3(File(it.localFilePath)) }
            .associate { entry ->
                // Fall back to the on-disk length when no size was stored
                entry.surahNumber to (entry.fileSize.takeIf { it > 0 } ?: File(entry.localFilePath).length())
            }
    }
