package com.example.ui.screens.audio

import androidx.compose.foundation.clickable
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.media3.session.MediaController
import com.example.audio.RecitationManager
import com.example.data.model.Surah
import kotlinx.coroutines.CoroutineScope

/**
 * Renders one surah row of a lazy list; items and the list's item count must agree, or
 * items[index] throws.
 */
private class SurahItemContent(
    private val items: List<Surah>,
    private val player: MediaController,
    private val availableSurahs: List<Surah>,
    private val downloadsBySurah: Map<Int, AudioTrackDownload>,
    private val validDownloads: State<Map<Int, AudioTrackDownload>>,
    private val scope: CoroutineScope,
    private val recitationManager: RecitationManager,
    private val selectedRecitation: MutableState<Recitation?>,
) {
    @Composable
    operator fun invoke(itemScope: LazyItemScope, index: Int) {
        val surah = items[index]
        // Keeps the same click action across recompositions until one of these inputs changes, so
        // the clickable modifier is not handed a new lambda on every frame.
        val openPlayer = remember(
            surah,
            player,
            availableSurahs,
            downloadsBySurah,
            validDownloads,
            scope,
            recitationManager,
        ) {
            SurahClickAction(
                surah = surah,
                player = player,
                availableSurahs = availableSurahs,
                scope = scope,
                selectedRecitation = selectedRecitation,
                downloadsBySurah = downloadsBySurah,
                validDownloads = validDownloads,
                recitationManager = recitationManager,
            )
        }
        Surface(
            modifier = Modifier.clickable(onClick = openPlayer),
            shape = RoundedCornerShape(16.dp),
            color = MaterialTheme.colorScheme.secondaryContainer,
        ) {
            // The row's look and text come only from surah; the download and recitation inputs
            // affect the click alone.
            SurahContent(surah = surah)
        }
    }
}
