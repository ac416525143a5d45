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
 * Starts ayah-by-ayah playback from an exact ayah and reports the availability outcome.
 */
internal suspend fun playFromAyahAndReport(
    controller: MediaController?,
    snackbarHostState: SnackbarHostState,
    playbackControllerUnavailable: String,
    ayahAudioController: AyahAudioController,
    ayah: Ayah,
    playbackReciterUnavailable: String,
    playbackSurahUnavailable: String,
    playbackTimingUnavailable: String,
    uiState: State<QuranReaderUiState>,
    surahNames: MutableState<Map<Int, String>>,
) {
    // A missing controller only shows the controller-unavailable snackbar, and no playback is
    // attempted.
    if (controller == null) {
        snackbarHostState.showSnackbar(playbackControllerUnavailable)
    } else {
        // The label is the ayah's surah's Arabic name, " • ", then the ayah number in Arabic
        // digits. The action sheet is already dismissed here, so the selected surah is gone.
        val surahLabel = surahNames.value[ayah.surahNumber].orEmpty() + " • " + ayah.ayahNumber.toArabicDigits()
        // Surah numbers missing from surahNames resolve to an empty name rather than null.
        val result = ayahAudioController.playFromAyah(
            player = controller,
            surahNumber = ayah.surahNumber,
            ayah = ayah.ayahNumber,
            ayahTitle = surahLabel,
            surahTitle = { surahNames.value[it].orEmpty() },
        )
        // STARTED is silent. Any result other than NO_RECITATION or SURAH_UNAVAILABLE falls
        // through to the timing message.
        if (result != AyahPlaybackResult.STARTED) {
            val message = when (result) {
                AyahPlaybackResult.NO_RECITATION -> playbackReciterUnavailable
                AyahPlaybackResult.SURAH_UNAVAILABLE -> playbackSurahUnavailable
                else -> playbackTimingUnavailable
            }
            snackbarHostState.showSnackbar(message)
        }
    }
}
