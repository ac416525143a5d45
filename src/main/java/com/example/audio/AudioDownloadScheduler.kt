/*
 * Turns a list of surah numbers into one WorkManager download job per surah for a given reciter
 * and moshaf. Each job carries its ids and file URL as input data and shares one network
 * constraint. Each job also gets a unique name and tags from the helpers below, so callers can
 * look up or cancel one track or a whole moshaf with the same strings.
 */
package com.example.audio

import android.content.Context
import androidx.work.BackoffPolicy
import androidx.work.Constraints
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.workDataOf
import com.example.data.audio.AudioMoshaf
import java.util.concurrent.TimeUnit

object AudioDownloadScheduler {

    fun enqueue(
        context: Context,
        reciterId: Int,
        moshafId: Int,
        serverUrl: String,
        surahNumbers: List<Int>,
        requireUnmetered: Boolean = false,
    ) {
        val workManager = WorkManager.getInstance(context)
        val constraints = Constraints.Builder()
            .setRequiredNetworkType(
                if (requireUnmetered) NetworkType.UNMETERED else NetworkType.CONNECTED,
            )
            .build()

        // Duplicates and numbers outside 1..TOTAL_SURAHS are dropped, so an empty or all-invalid
        // list enqueues nothing.
        surahNumbers
            .distinct()
            .filter { it in 1..AudioMoshaf.TOTAL_SURAHS }
            .forEach { surahNumber ->
                val input = workDataOf(
                    AudioDownloadWorker.KEY_RECITER_ID to reciterId,
                    AudioDownloadWorker.KEY_MOSHAF_ID to moshafId,
                    AudioDownloadWorker.KEY_SURAH_NUMBER to surahNumber,
                    AudioDownloadWorker.KEY_AUDIO_URL to
                        "${serverUrl.trimEnd('/')}/${surahNumber.toString().padStart(3, '0')}.mp3",
                )
                // Failed jobs retry with exponential backoff starting at 20 seconds.
                val request = OneTimeWorkRequestBuilder<AudioDownloadWorker>()
                    .setInputData(input)
                    .setConstraints(constraints)
                    .addTag(tagFor(reciterId, moshafId))
                    .addTag(trackTagFor(reciterId, moshafId, surahNumber))
                    .addTag("iqra-audio-download")
                    .setBackoffCriteria(BackoffPolicy.EXPONENTIAL, 20, TimeUnit.SECONDS)
                    .build()
                // KEEP ignores the new request while work with the same name is still queued or
                // running, so calling this again for an in-progress track does not restart it.
                workManager.enqueueUniqueWork(
                    uniqueWorkName(reciterId, moshafId, surahNumber),
                    ExistingWorkPolicy.KEEP,
                    request,
                )
            }
    }

    fun uniqueWorkName(reciterId: Int, moshafId: Int, surahNumber: Int): String =
        "iqra-audio-$reciterId-$moshafId-$surahNumber"

    fun tagFor(reciterId: Int, moshafId: Int): String = "iqra-audio-$reciterId-$moshafId"

    fun trackTagFor(reciterId: Int, moshafId: Int, surahNumber: Int): String =
        "iqra-audio-track-$reciterId-$moshafId-$surahNumber"
}
