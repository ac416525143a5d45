/*
 * Draws one ayah chip of a lazy list. It looks up the timing at the given index and compares it
 * with the shared range start and end states to decide the highlight. A remembered
 * SeekToAyahAction is attached as the click handler. The same four MutableState holders go to that
 * action, and because invoke reads rangeStartAyah and rangeEndAyah, any write to them recomposes
 * the chip.
 */
package com.example.ui.screens.audio

import androidx.compose.foundation.clickable
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.media3.session.MediaController
import com.example.data.audio.AudioAyahTiming

internal class AyahItemContent(
    private val items: List<AudioAyahTiming>,
    private val player: MediaController,
    private val rangeStartAyah: MutableState<Int>,
    private val rangeEndAyah: MutableState<Int>,
    private val selectedAyahNumber: MutableState<Int?>,
    private val choosingRangeEnd: MutableState<Boolean>,
) {
    @Composable
    operator fun invoke(itemScope: LazyItemScope, index: Int) {
        // An index outside items throws IndexOutOfBoundsException.
        val timing = items[index]
        // Highlight the ayahs that start or end the selected range
        val active = timing.ayahNumber == rangeStartAyah.value ||
            timing.ayahNumber == rangeEndAyah.value
        // Keyed on timing and player only, so the action is not rebuilt when the values of the
        // state holders it captures change.
        val onClick = remember(timing, player) {
            SeekToAyahAction(
                timing = timing,
                player = player,
                selectedAyahNumberState = selectedAyahNumber,
                choosingRangeEndState = choosingRangeEnd,
                rangeStartAyahState = rangeStartAyah,
                rangeEndAyahState = rangeEndAyah,
            )
        }
        Surface(
            modifier = Modifier.clickable(onClick = onClick),
            shape = CircleShape,
            color = if (active) {
                MaterialTheme.colorScheme.primary
            } else {
                MaterialTheme.colorScheme.surfaceContainerHigh
            },
        ) {
            AyahNumberLabel(timing = timing, isBoundary = active)
        }
    }
}
