package com.example.ui.screens.audio

import androidx.compose.runtime.MutableState
import androidx.media3.session.MediaController
import com.example.data.audio.AudioAyahTiming

/**
 * Tapping an ayah moves the start, or the end while the end is being chosen, then seeks playback
 * to that ayah.
 */
internal class SeekToAyahAction(
    private val timing: AudioAyahTiming,
    private val player: MediaController,
    private val selectedAyahNumberState: MutableState<Int?>,
    private val choosingRangeEndState: MutableState<Boolean>,
    private val rangeStartAyahState: MutableState<Int>,
    private val rangeEndAyahState: MutableState<Int>
) : () -> Unit {
    override fun invoke() {
        selectedAyahNumberState.value = timing.ayahNumber
        // The range end never falls before the range start.
        if (choosingRangeEndState.value) {
            // An end tap before the start pins the end to the start: start 4, tap 2 gives end 4.
            rangeEndAyahState.value = maxOf(rangeStartAyahState.value, timing.ayahNumber)
        } else {
            rangeStartAyahState.value = timing.ayahNumber
            // Moving the start past the end pulls the end along: start 3, end 5, tap 7 gives 7–7.
            if (rangeEndAyahState.value < rangeStartAyahState.value) {
                rangeEndAyahState.value = rangeStartAyahState.value
            }
        }
        // A range or "from ayah" item is clipped, and its positions count from the clip's start.
        player.seekTo(timing.startTimeMs - (player.currentMediaItem?.clippingConfiguration?.startPositionMs ?: 0L))
    }
}
