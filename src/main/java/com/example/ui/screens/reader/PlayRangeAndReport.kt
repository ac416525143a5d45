package com.example.ui.screens.reader

import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.media3.session.MediaController
import com.example.audio.AyahAudioController
import com.example.audio.AyahPlaybackResult
import com.example.data.model.Ayah
import com.example.ui.viewmodel.QuranReaderUiState

/**
 * Starts an explicit ayah-range session from an exact start ayah.
 */
internal suspend fun playRangeAndReport(
    controller: MediaController?,
    snackbarHostState: SnackbarHostState,
    playbackControllerUnavailable: String,
    ayahAudioController: AyahAudioController,
    ayah: Ayah,
    playbackReciterUnavailable: String,
    playbackTimingUnavailable: String,
    uiState: State<QuranReaderUiState>,
    surahNames: MutableState<Map<Int, String>>,
) {
    // A missing controller only shows the controller-unavailable snackbar, and no range is
    // requested.
    if (controller == null) {
        snackbarHostState.showSnackbar(playbackControllerUnavailable)
    } else {
        val surahLabel = surahNames.value[ayah.surahNumber].orEmpty() + " • " + ayah.ayahNumber.toArabicDigits()
        // Start and end are the same ayah, so the range covers just that one ayah. A repeat
        // count of 0 loops it until stopped, and nothing is queued after it.
        val result = ayahAudioController.playRange(
            player = controller,
            surahNumber = ayah.surahNumber,
            startAyah = ayah.ayahNumber,
            endAyah = ayah.ayahNumber,
            repeatCount = 0,
            continueAfter = false,
            rangeTitle = surahLabel,
            surahTitle = { surahNames.value[it].orEmpty() },
        )
        if (result != AyahPlaybackResult.STARTED) {
            // Only NO_RECITATION gets its own message. Every other non-STARTED result,
            // SURAH_UNAVAILABLE included, shows the timing message.
            val message = if (result == AyahPlaybackResult.NO_RECITATION) {
                playbackReciterUnavailable
            } else {
                playbackTimingUnavailable
            }
            snackbarHostState.showSnackbar(message)
        }
    }
}
