/*
 * Downloads one surah's MP3 for a reciter and moshaf into app-private storage as a WorkManager
 * coroutine job, and resumes from a ".part" file by sending an HTTP Range request. doWork
 * validates the input and checks the stored download row. It returns early when a valid file
 * already exists. Otherwise it streams into the temp file while publishing throttled progress,
 * checks the result, and moves it into place before recording COMPLETED. Any exception goes to
 * handleFailure, which re-reads the row to decide whether to keep the partial file, mark PAUSED,
 * PENDING or FAILED, or ask WorkManager to retry. parseContentRange serves both resume validation
 * and total-size detection.
 */
package com.example.audio

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.Data
import androidx.work.WorkerParameters
import com.example.data.audio.AudioMoshaf
import com.example.data.local.dao.AudioDownloadDao
import com.example.data.local.database.IqraDatabase
import com.example.data.local.entity.AudioDownloadEntity
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InterruptedIOException
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.withContext

class AudioDownloadWorker(
    appContext: Context,
    workerParams: WorkerParameters
) : CoroutineWorker(appContext, workerParams) {

    /**
     * The KEY_ input names form the inputData contract, the progress keys label setProgress data,
     * and the STATUS_ strings are written to the row's downloadStatus.
     */
    companion object {
        const val KEY_RECITER_ID = "reciter_id"
        const val KEY_MOSHAF_ID = "moshaf_id"
        const val KEY_SURAH_NUMBER = "surah_number"
        const val KEY_AUDIO_URL = "audio_url"

        const val KEY_PROGRESS = "progress"
        const val KEY_BYTES_DOWNLOADED = "bytes_downloaded"
        const val KEY_BYTES_TOTAL = "bytes_total"

        const val STATUS_PENDING = "PENDING"
        const val STATUS_DOWNLOADING = "DOWNLOADING"
        const val STATUS_COMPLETED = "COMPLETED"
        const val STATUS_FAILED = "FAILED"
        const val STATUS_FAILED_STORAGE = "FAILED_STORAGE"
        const val STATUS_PAUSED = "PAUSED"
        const val STATUS_CANCELLED = "CANCELLED"

        private const val MAX_RETRIES = 3
        /**
         * 50 MiB, which is 52,428,800 bytes of free space required beyond the bytes still to
         * download.
         */
        private const val STORAGE_SAFETY_MARGIN_BYTES = 50L * 1024L * 1024L
        private const val PROGRESS_INTERVAL_MS = 500L
        private val CONTENT_RANGE_REGEX = Regex("""bytes (\d+)-(\d+)/(\d+)""")
    }

    override suspend fun doWork(): Result {
        // The -1 defaults make a missing key fail the check below.
        val reciterId = inputData.getInt(KEY_RECITER_ID, -1)
        val moshafId = inputData.getInt(KEY_MOSHAF_ID, -1)
        val surahNumber = inputData.getInt(KEY_SURAH_NUMBER, -1)
        val audioUrl = inputData.getString(KEY_AUDIO_URL).orEmpty()

        if (reciterId < 0 || moshafId < 0 || surahNumber !in 1..AudioMoshaf.TOTAL_SURAHS || !audioUrl.startsWith("https://")) {
            return Result.failure()
        }

        // This key is stored in the reciterId column and, paired with surahNumber, locates the
        // row.
        val identifier = "$reciterId:$moshafId"
        val db = IqraDatabase.getDatabase(applicationContext)
        val dao = db.audioDownloadDao()
        val destinationDir = File(applicationContext.filesDir, "audio/$reciterId/$moshafId")
        // For example, surah 7 becomes "007.mp3", with the partial download in "007.mp3.part".
        val destinationFile = File(destinationDir, "${surahNumber.toString().padStart(3, '0')}.mp3")
        val tempFile = File(destinationDir, "${destinationFile.name}.part")

        // The row must already exist; when it is missing, the worker fails without writing
        // anything.
        val currentRecord = dao.getDownloadDirect(identifier, surahNumber) ?: return Result.failure()
        if (currentRecord.downloadStatus == STATUS_PAUSED || currentRecord.downloadStatus == STATUS_CANCELLED) {
            return Result.failure()
        }

        // An already valid file is recorded as completed without any network access.
        if (AudioFileValidator.isValidMp3(destinationFile)) {
            dao.insertOrUpdateDownload(
                AudioDownloadEntity(
                    reciterId = identifier,
                    mushafId = moshafId.toString(),
                    surahNumber = surahNumber,
                    localFilePath = destinationFile.absolutePath,
                    fileSize = destinationFile.length(),
                    downloadStatus = STATUS_COMPLETED
                )
            )
            return Result.success()
        }
        // An invalid leftover file is removed so it cannot be mistaken for a finished download.
        if (destinationFile.exists()) destinationFile.delete()

        var connection: HttpURLConnection? = null
        dao.insertOrUpdateDownload(
            AudioDownloadEntity(
                reciterId = identifier,
                mushafId = moshafId.toString(),
                surahNumber = surahNumber,
                localFilePath = destinationFile.absolutePath,
                fileSize = if (tempFile.exists()) tempFile.length() else 0L,
                downloadStatus = STATUS_DOWNLOADING
            )
        )

        try {
            destinationDir.mkdirs()
            // A non-zero size here makes the request ask only for the missing tail.
            val existingBytes = if (tempFile.isFile) tempFile.length() else 0L

            connection = (URL(audioUrl).openConnection() as HttpURLConnection).apply {
                connectTimeout = 15_000
                readTimeout = 30_000
                requestMethod = "GET"
                instanceFollowRedirects = true
                setRequestProperty("Accept", "audio/mpeg")
                if (existingBytes > 0) {
                    setRequestProperty("Range", "bytes=$existingBytes-")
                }
            }
            connection.connect()

            val responseCode = connection.responseCode
            // A 206 on resume means append; a 200 despite a Range header means the server ignored
            // it, so the partial file is discarded and writing restarts from zero. Any other code,
            // including a 206 to a fresh request, is an error.
            val resumed = when {
                existingBytes > 0L && responseCode == HttpURLConnection.HTTP_PARTIAL -> {
                    val contentRange = parseContentRange(connection.getHeaderField("Content-Range"))
                    // With 1000 bytes on disk, "bytes 1000-4999/5000" is accepted, while "bytes
                    // 0-4999/5000" deletes the temp file and throws, so a retry starts over.
                    if (contentRange == null || contentRange.first != existingBytes) {
                        tempFile.delete()
                        throw IOException("Audio server returned an invalid resume range")
                    }
                    true
                }
                existingBytes > 0L && responseCode == HttpURLConnection.HTTP_OK -> {
                    tempFile.delete()
                    false
                }
                existingBytes == 0L && responseCode == HttpURLConnection.HTTP_OK -> false
                else -> throw IOException("Audio server returned HTTP $responseCode")
            }

            val startByte = if (resumed) existingBytes else 0L
            // The Content-Range total is preferred; otherwise Content-Length plus startByte is
            // used, so a resumed 4000-byte body after 1000 bytes gives 5000. An unknown size gives
            // -1.
            val totalBytes = connection.getHeaderField("Content-Range")?.let {
                parseContentRange(it)?.third
            }?.takeIf { it > 0 } ?: connection.contentLengthLong.takeIf { it > 0 }?.plus(startByte) ?: -1L
            // An unknown total yields 0, which skips the storage check.
            val remainingBytes = if (totalBytes > 0) totalBytes - startByte else 0L
            // For 4000 remaining bytes, the directory needs at least 52,432,800 usable bytes.
            if (remainingBytes > 0 && destinationDir.usableSpace < remainingBytes + STORAGE_SAFETY_MARGIN_BYTES) {
                dao.insertOrUpdateDownload(
                    AudioDownloadEntity(
                        reciterId = identifier,
                        mushafId = moshafId.toString(),
                        surahNumber = surahNumber,
                        localFilePath = destinationFile.absolutePath,
                        fileSize = tempFile.length(),
                        downloadStatus = STATUS_FAILED_STORAGE
                    )
                )
                // This path returns without retrying and keeps the partial file; the finally block
                // still disconnects.
                return Result.failure()
            }

            var downloadedBytes = startByte
            // Starting at -1 forces the first chunk to publish progress.
            var lastProgress = -1
            var lastProgressUpdate = 0L
            val buffer = ByteArray(32 * 1024)

            val inputStream = connection.inputStream
            // Append to the partial file only when the server honoured the range request.
            val outputStream = FileOutputStream(tempFile, resumed)
            inputStream.buffered().use { input ->
                outputStream.buffered().use { output ->
                    while (!isStopped) {
                        val read = input.read(buffer)
                        if (read < 0) break
                        output.write(buffer, 0, read)
                        downloadedBytes += read

                        val now = System.currentTimeMillis()
                        if (totalBytes > 0) {
                            // The value is capped at 99 so that 100 is reported only after
                            // validation; for example, 4500 of 5000 bytes gives 90.
                            val progress = ((downloadedBytes * 100L) / totalBytes).toInt().coerceIn(0, 99)
                            // Progress is published when the percentage changes or when 500 ms
                            // have passed since the last update.
                            if (progress != lastProgress || now - lastProgressUpdate >= PROGRESS_INTERVAL_MS) {
                                setProgress(
                                    Data.Builder()
                                        .put(KEY_PROGRESS, progress)
                                        .put(KEY_BYTES_DOWNLOADED, downloadedBytes)
                                        .put(KEY_BYTES_TOTAL, totalBytes)
                                        .build()
                                )
                                lastProgress = progress
                                lastProgressUpdate = now
                            }
                        } else if (now - lastProgressUpdate >= PROGRESS_INTERVAL_MS) {
                            setProgress(Data.Builder().put(KEY_BYTES_DOWNLOADED, downloadedBytes).build())
                            lastProgressUpdate = now
                        }
                    }
                }
            }

            // This exception sends the stop through handleFailure's stop branch, which decides the
            // fate of the partial file from the row's status.
            if (isStopped) throw InterruptedIOException("Download stopped")
            // A stream that ends early, for example after 4800 of 5000 bytes, throws an
            // IOException; a retry then keeps the file and resumes from byte 4800.
            if (totalBytes > 0 && tempFile.length() != totalBytes) {
                throw IOException("Incomplete download: received ${tempFile.length()} of $totalBytes bytes")
            }
            // A corrupt file is deleted so that any retry fetches from zero instead of appending
            // to bad data.
            if (!AudioFileValidator.isValidMp3(tempFile)) {
                tempFile.delete()
                throw IOException("Downloaded file is not a valid MP3 recording")
            }

            if (destinationFile.exists()) destinationFile.delete()
            // When renaming fails, the temp file is copied over the destination and then deleted.
            if (!tempFile.renameTo(destinationFile)) {
                tempFile.copyTo(destinationFile, overwrite = true)
                tempFile.delete()
            }
            // The file is checked again after the move, so a bad copy is never recorded as
            // completed.
            if (!AudioFileValidator.isValidMp3(destinationFile)) {
                destinationFile.delete()
                throw IOException("Completed audio file failed validation")
            }

            dao.insertOrUpdateDownload(
                AudioDownloadEntity(
                    reciterId = identifier,
                    mushafId = moshafId.toString(),
                    surahNumber = surahNumber,
                    localFilePath = destinationFile.absolutePath,
                    fileSize = destinationFile.length(),
                    downloadStatus = STATUS_COMPLETED
                )
            )
            // Final progress reports 100 together with the file's actual length.
            setProgress(
                Data.Builder()
                    .put(KEY_PROGRESS, 100)
                    .put(KEY_BYTES_DOWNLOADED, destinationFile.length())
                    .put(KEY_BYTES_TOTAL, destinationFile.length())
                    .build()
            )
            return Result.success()
        } catch (error: Exception) {
            // NonCancellable lets handleFailure's database reads and writes run even when the
            // worker's coroutine has been cancelled.
            return withContext(NonCancellable) {
                handleFailure(error, dao, identifier, surahNumber, tempFile, destinationFile)
            }
        } finally {
            // This runs on every exit, including the storage-failure return.
            connection?.disconnect()
        }
    }

    /**
     * Maps a failure to a stored status and a WorkManager result, using the latest row so that a
     * pause or cancel set during the download takes priority.
     */
    private suspend fun handleFailure(
        error: Exception,
        dao: AudioDownloadDao,
        identifier: String,
        surahNumber: Int,
        tempFile: File,
        destinationFile: File
    ): Result {
        // A stopped worker never retries; the row's current status chooses what happens to the
        // partial file.
        if (isStopped || error is InterruptedIOException) {
            val latest = dao.getDownloadDirect(identifier, surahNumber)
            // When the row is missing or cancelled, the partial bytes are discarded.
            if (latest == null || latest.downloadStatus == STATUS_CANCELLED) {
                tempFile.delete()
            } else if (latest.downloadStatus == STATUS_PAUSED) {
                // A paused row keeps the partial file, and its size is recorded so the download
                // can resume later.
                dao.insertOrUpdateDownload(
                    latest.copy(
                        localFilePath = destinationFile.absolutePath,
                        fileSize = tempFile.length(),
                        downloadStatus = STATUS_PAUSED
                    )
                )
            } else {
                // Any other status becomes PENDING, again keeping the partial file.
                dao.insertOrUpdateDownload(
                    latest.copy(
                        localFilePath = destinationFile.absolutePath,
                        fileSize = tempFile.length(),
                        downloadStatus = STATUS_PENDING
                    )
                )
            }
            return Result.failure()
        }

        // The row is re-read because its status may have changed while downloading.
        val currentRecord = dao.getDownloadDirect(identifier, surahNumber)
        if (currentRecord == null || currentRecord.downloadStatus == STATUS_CANCELLED) {
            tempFile.delete()
            return Result.failure()
        }

        // Only IOExceptions are retried, and only while runAttemptCount is below 3, so at most
        // four runs happen in total.
        val shouldRetry = error is IOException && runAttemptCount < MAX_RETRIES
        dao.insertOrUpdateDownload(
            currentRecord.copy(
                localFilePath = destinationFile.absolutePath,
                fileSize = tempFile.length(),
                downloadStatus = if (shouldRetry) STATUS_PENDING else STATUS_FAILED
            )
        )
        // A retry keeps the .part file so the next run can resume; a final failure deletes it.
        return if (shouldRetry) Result.retry() else {
            tempFile.delete()
            Result.failure()
        }
    }

    /**
     * Parses a "bytes start-end/total" header into a Triple, or returns null when it is absent or
     * malformed.
     */
    private fun parseContentRange(value: String?): Triple<Long, Long, Long>? {
        val match = CONTENT_RANGE_REGEX.matchEntire(value.orEmpty()) ?: return null
        // toLongOrNull rejects digit strings too large for a Long.
        val start = match.groupValues[1].toLongOrNull() ?: return null
        val end = match.groupValues[2].toLongOrNull() ?: return null
        val total = match.groupValues[3].toLongOrNull() ?: return null
        // For example, "bytes 1000-4999/5000" yields (1000, 4999, 5000), while "bytes 0-5000/5000"
        // is rejected because the total must exceed the end.
        if (start < 0 || end < start || total <= end) return null
        return Triple(start, end, total)
    }
}
