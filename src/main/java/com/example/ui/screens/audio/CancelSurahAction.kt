/*
 * Wraps a cancel request for one surah as a no-argument callback that, when invoked, calls
 * cancelSurah with the surah's number and the shared scope, selection state, DAO and context.
 */
package com.example.ui.screens.audio

import android.content.Context
import androidx.compose.runtime.MutableState
import com.example.data.audio.AudioRecitation
import com.example.data.local.dao.AudioDownloadDao
import com.example.data.model.Surah
import kotlinx.coroutines.CoroutineScope

internal class CancelSurahAction(
    private val surah: Surah,
    private val scope: CoroutineScope,
    private val selectedRecitationState: MutableState<AudioRecitation?>,
    private val audioDownloadDao: AudioDownloadDao,
    private val context: Context
) : () -> Unit {
    override fun invoke() {
        cancelSurah(scope, selectedRecitationState, audioDownloadDao, context, surah.number)
    }
}
