package com.example.ui.screens.reader

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import com.example.ui.theme.tokens.IqraSpacing
import com.example.ui.viewmodel.QuranReaderUiState
import com.example.ui.viewmodel.QuranReaderViewModel

/**
 * Renders one reader page block (ayah row, Bismillah banner, or surah header card).
 */
@Composable
fun LazyItemScope.ReaderPageItem(
    index: Int,
    items: List<ReaderPageBlock>,
    playingAyah: State<Pair<Int, Int>?>,
    viewModel: QuranReaderViewModel,
    uiState: State<QuranReaderUiState>,
) {
    val block = items[index]
    // This uses the same precedence as ReaderBlockContentType, so the rendered item matches its content
    // type. A header block with a null surah renders nothing.
    when {
        block.ayah != null -> {
            val ayah = block.ayah
            // Bookmarks and notes are looked up by "surah:ayah", for example "2:255".
            val reference = "${ayah.surahNumber}:${ayah.ayahNumber}"
            val fontSizeSp = uiState.value.fontSizeSp
            val isSelected = uiState.value.selectedAyahForAction == ayah
            val isBookmarked = uiState.value.bookmarkedAyahReferences.contains(reference)
            val hasNote = uiState.value.ayahNotesByReference.containsKey(reference)
            // A null playingAyah highlights no row.
            val isPlaying = playingAyah.value == (ayah.surahNumber to ayah.ayahNumber)
            // The callback is rebuilt only when viewModel or ayah changes.
            val onClick = remember(viewModel, ayah) { ayahClickHandler(viewModel, ayah) }
            AyahItem(ayah, fontSizeSp, isSelected, isBookmarked, hasNote, isPlaying, onClick)
            Spacer(modifier = Modifier.height(IqraSpacing.extraSmall))
        }
        block.showBismillah -> BismillahBanner(text = uiState.value.bismillahText)
        else -> block.surah?.let { SurahHeaderCard(it) }
    }
}
