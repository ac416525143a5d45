/*
 * Packs everything needed to play the chosen ayah range into a no-argument callback, which passes
 * all of it on to playSelectedRange when triggered.
 */
package com.example.ui.screens.audio

import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.media3.session.MediaController
import com.example.audio.AyahAudioController
import com.example.audio.RecitationManager
import com.example.data.audio.AudioRecitation
import com.example.data.model.Surah
import kotlinx.coroutines.CoroutineScope

/**
 * activeSurahNumber is a plain value fixed when this object is built, so a new action is needed
 * after the active surah changes; the range, repeat, selection and surah list go in as state
 * holders, so playSelectedRange sees whatever they hold at the moment of the tap.
 */
internal class PlaySelectedRangeAction(
    private val player: MediaController,
    private val activeSurahNumber: Int?,
    private val scope: CoroutineScope,
    private val selectedRecitationState: MutableState<AudioRecitation?>,
    private val rangeStartAyahState: MutableState<Int>,
    private val rangeEndAyahState: MutableState<Int>,
    private val ayahAudioController: AyahAudioController,
    private val context: Context,
    private val recitationManager: RecitationManager,
    private val repeatForeverState: MutableState<Boolean>,
    private val repeatCountState: MutableState<Int>,
    private val surahsState: MutableState<List<Surah>>
) : () -> Unit {
    override fun invoke() {
        playSelectedRange(
            player,
            activeSurahNumber,
            scope,
            selectedRecitationState,
            rangeStartAyahState,
            rangeEndAyahState,
            ayahAudioController,
            context,
            recitationManager,
            repeatForeverState,
            repeatCountState,
            surahsState
        )
    }
}
