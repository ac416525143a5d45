/*
 * Resolves the selected recitation, its per-ayah timings and the completed downloads, then loads a
 * Media3 player with clipped MediaItems for an ayah range or for one starting ayah. Both public
 * entry points go through prepare, which returns either a Prepared bundle or a failure code. On
 * success they build the queue, set the repeat mode, prepare and play the player, and record the
 * surah as recent. continuation and followingSurahs add the items that play after the range. Local
 * file paths come from the downloads map, keyed by surah number.
 */
package com.example.audio

import androidx.media3.common.MediaItem
import androidx.media3.common.Player
import com.example.data.audio.AudioAyahTiming
import com.example.data.audio.AudioRecitation
import com.example.data.local.dao.AudioDownloadDao

/**
 * Builds the Media3 queue for verse-level playback.
 */
class AyahAudioController(
    private val manager: RecitationManager,
    private val downloadDao: AudioDownloadDao
) {
    suspend fun playRange(
        player: Player,
        surahNumber: Int,
        startAyah: Int,
        endAyah: Int,
        repeatCount: Int,
        continueAfter: Boolean,
        rangeTitle: String,
        surahTitle: (Int) -> String
    ): AyahPlaybackResult {
        val result = prepare(surahNumber, startAyah, endAyah)
        val prepared = result.prepared
            ?: return result.failure ?: AyahPlaybackResult.NO_TIMING
        val recitation = prepared.recitation
        val timings = prepared.timings
        val downloads = prepared.downloads
        // prepare has already confirmed that both ayahs exist in these same timings, so first does
        // not throw here.
        val start = timings.first { it.ayahNumber == startAyah }
        val end = timings.first { it.ayahNumber == endAyah }
        val recitationKey = recitation.downloadKey
        // A non-positive repeat count loops the range indefinitely.
        val infinite = repeatCount <= 0
        // Examples: 5 stays 5, 50 becomes MAX_REPEATS (20), and 0 becomes 1 but is unused because
        // infinite is true.
        val finiteRepeats = repeatCount.coerceIn(1, MAX_REPEATS)
        val items = mutableListOf<MediaItem>()

        // A finite count plays the range once plus repeatCount more times, so 3 gives 4 queued
        // copies. Infinite mode queues one copy and relies on REPEAT_MODE_ONE. The iteration index
        // goes into each mediaId so every copy has a distinct id.
        val iterations = if (infinite) 1 else finiteRepeats + 1
        repeat(iterations) { iteration ->
            items += AudioMediaItems.build(
                mediaId = AudioMediaIds.ayahRange(recitationKey, surahNumber, startAyah, endAyah, iteration),
                recitation = recitation,
                surahNumber = surahNumber,
                title = rangeTitle,
                localPath = downloads[surahNumber],
                clipStartMs = start.startTimeMs,
                clipEndMs = end.endTimeMs
            )
        }
        // Continuation is queued only for finite playback, because in infinite mode the single
        // item never finishes.
        if (!infinite && continueAfter) {
            items += continuation(recitation, surahNumber, timings, endAyah, downloads, rangeTitle, surahTitle)
        }

        player.shuffleModeEnabled = false
        player.repeatMode = Player.REPEAT_MODE_OFF
        // Passing true resets the position, so playback starts at the first queued item.
        player.setMediaItems(items, true)
        // Repeat mode is set after the items are replaced, so REPEAT_MODE_ONE applies to the
        // single range item.
        player.repeatMode = if (infinite) Player.REPEAT_MODE_ONE else Player.REPEAT_MODE_OFF
        player.prepare()
        player.play()
        manager.recordRecentAudioSurah(recitationKey, surahNumber)
        return AyahPlaybackResult.STARTED
    }

    /**
     * Queues one clip that starts at the ayah and has no end time, so it runs to the end of the
     * surah audio before the later surahs play.
     */
    suspend fun playFromAyah(
        player: Player,
        surahNumber: Int,
        ayah: Int,
        ayahTitle: String,
        surahTitle: (Int) -> String
    ): AyahPlaybackResult {
        val result = prepare(surahNumber, ayah, ayah)
        val prepared = result.prepared
            ?: return result.failure ?: AyahPlaybackResult.NO_TIMING
        val recitation = prepared.recitation
        val timings = prepared.timings
        val downloads = prepared.downloads
        val ayahTiming = timings.first { it.ayahNumber == ayah }
        val items = listOf(
            AudioMediaItems.build(
                mediaId = AudioMediaIds.fromAyah(recitation.downloadKey, surahNumber, ayah),
                recitation = recitation,
                surahNumber = surahNumber,
                title = ayahTitle,
                localPath = downloads[surahNumber],
                clipStartMs = ayahTiming.startTimeMs
            )
        ) + followingSurahs(recitation, surahNumber, downloads, surahTitle)

        player.setMediaItems(items, true)
        player.repeatMode = Player.REPEAT_MODE_OFF
        player.prepare()
        player.play()
        manager.recordRecentAudioSurah(recitation.downloadKey, surahNumber)
        return AyahPlaybackResult.STARTED
    }

    /**
     * Failures are checked in this order: no recitation, surah not in the moshaf, then missing
     * timings or a reversed range (endAyah < startAyah). If nothing is selected yet, it falls back
     * to ensureSelection.
     */
    private suspend fun prepare(surahNumber: Int, startAyah: Int, endAyah: Int): PreparationResult {
        val recitation = manager.selected.value ?: manager.ensureSelection()
            ?: return PreparationResult(failure = AyahPlaybackResult.NO_RECITATION)
        if (surahNumber !in recitation.moshaf.availableSurahNumbers) {
            return PreparationResult(failure = AyahPlaybackResult.SURAH_UNAVAILABLE)
        }

        val timings = manager.timings(surahNumber, recitation)
        val start = timings.firstOrNull { it.ayahNumber == startAyah }
        val end = timings.firstOrNull { it.ayahNumber == endAyah }
        if (start == null || end == null || endAyah < startAyah) {
            return PreparationResult(failure = AyahPlaybackResult.NO_TIMING)
        }

        val recitationKey = recitation.downloadKey
        val downloads = downloadDao.getCompletedForReciterOnce(recitationKey)
            .associate { it.surahNumber to it.localFilePath }
        return PreparationResult(
            prepared = Prepared(
                recitation = recitation,
                timings = timings,
                downloads = downloads
            )
        )
    }

    /**
     * Looks up the ayah numbered afterAyah + 1, so afterAyah 7 looks for 8, and queues it with no
     * end clip. If afterAyah is the last ayah, only the following surahs are returned.
     */
    private fun continuation(
        recitation: AudioRecitation,
        currentSurah: Int,
        currentTimings: List<AudioAyahTiming>,
        afterAyah: Int,
        downloads: Map<Int, String>,
        playerTitle: String,
        surahTitle: (Int) -> String
    ): List<MediaItem> {
        val items = mutableListOf<MediaItem>()
        currentTimings.firstOrNull { it.ayahNumber == afterAyah + 1 }?.let { nextAyah ->
            items += AudioMediaItems.build(
                mediaId = AudioMediaIds.fromAyah(recitation.downloadKey, currentSurah, nextAyah.ayahNumber),
                recitation = recitation,
                surahNumber = currentSurah,
                title = playerTitle,
                localPath = downloads[currentSurah],
                clipStartMs = nextAyah.startTimeMs
            )
        }
        items += followingSurahs(recitation, currentSurah, downloads, surahTitle)
        return items
    }

    /**
     * Returns the available surahs numbered above currentSurah in ascending order. For example,
     * current 112 with available {1, 113, 114} yields 113 and then 114. Each item is a whole file,
     * and its localPath is null when that surah has no completed download.
     */
    private fun followingSurahs(
        recitation: AudioRecitation,
        currentSurah: Int,
        downloads: Map<Int, String>,
        surahTitle: (Int) -> String,
    ): List<MediaItem> = recitation.moshaf.availableSurahNumbers
        .asSequence()
        .filter { it > currentSurah }
        .sorted()
        .map { nextSurah ->
            AudioMediaItems.build(
                mediaId = AudioMediaIds.surah(recitation.downloadKey, nextSurah),
                recitation = recitation,
                surahNumber = nextSurah,
                title = surahTitle(nextSurah),
                localPath = downloads[nextSurah]
            )
        }
        .toList()

    private data class Prepared(
        val recitation: AudioRecitation,
        val timings: List<AudioAyahTiming>,
        val downloads: Map<Int, String>
    )

    /**
     * prepare sets exactly one of these two fields.
     */
    private data class PreparationResult(
        val prepared: Prepared? = null,
        val failure: AyahPlaybackResult? = null
    )

    companion object {
        // Upper bound on the number of finite repeats in playRange.
        const val MAX_REPEATS = 20
    }
}
