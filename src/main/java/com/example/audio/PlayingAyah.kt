package com.example.audio

import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.produceState
import androidx.media3.common.Player
import com.example.data.audio.AudioAyahTiming
import kotlinx.coroutines.delay

private const val PlayingAyahPollMs = 250L

/**
 * The (surah, ayah) being recited, or null: the current media id parsed with [AudioMediaIds], the
 * recitation's ayah timings and the player's position, polled while the controller is set.
 */
@Composable
fun rememberPlayingAyah(controller: Player?, recitationManager: RecitationManager): State<Pair<Int, Int>?> =
    produceState<Pair<Int, Int>?>(null, controller, recitationManager) {
        if (controller == null) return@produceState
        var timingsKey: String? = null
        var timings: List<AudioAyahTiming> = emptyList()
        while (true) {
            val item = controller.currentMediaItem
            // A clipped item reports its position from the clip's start.
            val position = controller.currentPosition + (item?.clippingConfiguration?.startPositionMs ?: 0L)
            val parsed = AudioMediaIds.parse(item?.mediaId)
            value = if (parsed == null) {
                null
            } else {
                val key = "${parsed.recitationKey}:${parsed.surahNumber}"
                if (key != timingsKey) {
                    timings = recitationManager.recitationForKey(parsed.recitationKey)
                        ?.let { recitationManager.timings(parsed.surahNumber, it) }
                        .orEmpty()
                    timingsKey = key
                }
                timings.lastOrNull { it.startTimeMs <= position }?.let { parsed.surahNumber to it.ayahNumber }
            }
            delay(PlayingAyahPollMs)
        }
    }
