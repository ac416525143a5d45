/*
 * Wraps playback of one surah as a no-argument callback that hands the surah, player, download
 * data and selection to playSurah.
 */
package com.example.ui.screens.audio

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.media3.session.MediaController
import com.example.audio.RecitationManager
import com.example.data.audio.AudioRecitation
import com.example.data.local.entity.AudioDownloadEntity
import com.example.data.model.Surah
import kotlinx.coroutines.CoroutineScope

/**
 * player may be null here, unlike in the range action, and playSurah receives it as it is;
 * availableSurahs and downloadsBySurah are snapshots taken at construction, while
 * validDownloadsState is passed as a State holder.
 */
internal class PlaySurahAction(
    private val surah: Surah,
    private val player: MediaController?,
    private val availableSurahs: List<Surah>,
    private val scope: CoroutineScope,
    private val selectedRecitationState: MutableState<AudioRecitation?>,
    private val downloadsBySurah: Map<Int, AudioDownloadEntity>,
    private val validDownloadsState: State<Map<Int, Long>?>,
    private val recitationManager: RecitationManager
) : () -> Unit {
    override fun invoke() {
        playSurah(
            player,
            availableSurahs,
            scope,
            selectedRecitationState,
            downloadsBySurah,
            validDownloadsState,
            recitationManager,
            surah
        )
    }
}
