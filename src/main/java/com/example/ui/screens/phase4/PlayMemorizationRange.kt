/*
 * Starts playback of a saved memorization range through the audio controller, then turns the
 * outcome into a localized message and passes it to onFeedback.
 */
package com.example.ui.screens.phase4

import android.content.Context

import androidx.compose.runtime.MutableState
import androidx.media3.session.MediaController

import com.example.R
import com.example.audio.AyahAudioController
import com.example.audio.AyahPlaybackResult
import com.example.data.local.entity.MemorizationRangeEntity

suspend fun playMemorizationRange(
    controller: MediaController?,
    range: MemorizationRangeEntity,
    audioController: AyahAudioController,
    surahNames: MutableState<Map<Int, String>>,
    context: Context,
    onFeedback: (String) -> Unit
) {
    // A null controller and any exception thrown by playRange both end up as null here, so both
    // fall through to the player-unavailable message.
    val result = controller?.let { currentController ->
        runCatching {
            // The title falls back to the surah number as text when no name is loaded, while the
            // later lambda returns an empty string for a missing name instead.
            audioController.playRange(
                currentController,
                range.surahNumber,
                range.startAyah,
                range.endAyah,
                range.repeatCount,
                false,
                context.getString(
                    R.string.memorization_range_title,
                    surahNames.value[range.surahNumber] ?: range.surahNumber.toString(),
                    range.startAyah,
                    range.endAyah
                ),
                { surahNumber: Int -> surahNames.value[surahNumber] ?: "" }
            )
        }.getOrNull()
    }
    // This when has no else branch, so it must cover every result value plus null, and a new
    // result value needs its own branch here.
    val messageRes = when (result) {
        AyahPlaybackResult.STARTED -> R.string.audio_now_playing
        AyahPlaybackResult.NO_RECITATION -> R.string.audio_no_recitation
        AyahPlaybackResult.NO_TIMING -> R.string.audio_timing_unavailable
        AyahPlaybackResult.SURAH_UNAVAILABLE -> R.string.audio_surah_unavailable
        null -> R.string.audio_player_unavailable
    }
    onFeedback(context.getString(messageRes))
}
