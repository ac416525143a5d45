/*
 * Builds the block that loads the reciter and surah catalog, leaving all the work to loadCatalog
 * with the given manager, repository, context and state holders.
 */
package com.example.ui.screens.audio

import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.example.audio.RecitationManager
import com.example.data.audio.AudioRecitation
import com.example.data.audio.AudioReciter
import com.example.data.model.Surah
import com.example.data.repository.QuranRepository
import kotlinx.coroutines.CoroutineScope

/**
 * Calling this only creates the block, and loading starts once a caller runs it in a coroutine, as
 * LaunchedEffect does with a suspend CoroutineScope.() -> Unit; the preferred selection is
 * read-only State, while the other holders are mutable for loadCatalog to fill.
 */
internal fun loadCatalogEffect(
    recitationManager: RecitationManager,
    quranRepository: QuranRepository,
    context: Context,
    isLoadingState: MutableState<Boolean>,
    errorMessageState: MutableState<String?>,
    recitersState: MutableState<List<AudioReciter>>,
    surahsState: MutableState<List<Surah>>,
    preferredSelectionState: State<AudioRecitation?>,
    selectedRecitationState: MutableState<AudioRecitation?>,
    showReciterDiscoveryState: MutableState<Boolean>
): suspend CoroutineScope.() -> Unit = {
    loadCatalog(
        recitationManager,
        quranRepository,
        context,
        isLoadingState,
        errorMessageState,
        recitersState,
        surahsState,
        preferredSelectionState,
        selectedRecitationState,
        showReciterDiscoveryState
    )
}
