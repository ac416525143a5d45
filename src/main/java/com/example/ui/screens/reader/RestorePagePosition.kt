package com.example.ui.screens.reader

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

import com.example.data.model.MushafPageContent
import com.example.ui.viewmodel.QuranReaderUiState

suspend fun restorePagePosition(
    pageContent: MushafPageContent,
    blocks: List<ReaderPageBlock>,
    pageListState: LazyListState,
    uiState: State<QuranReaderUiState>,
    restored: MutableState<Boolean>,
) {
    // Only the page the UI state points at restores; other composed pages return and leave
    // restored unset.
    if (pageContent.page.number != uiState.value.pageNumber) return
    val targetIndex = blocks.indexOfFirst { block ->
        val ayah = block.ayah
        ayah != null && ayah.surahNumber == uiState.value.targetSurahNumber && ayah.ayahNumber == uiState.value.targetAyahNumber
    }
    if (targetIndex >= 0) {
        pageListState.scrollToItem(targetIndex, uiState.value.targetScrollOffset)
    } else {
        // Target ayah is not on this page, so start at the top.
        pageListState.scrollToItem(0, 0)
    }
    // Lets tracking start reporting positions.
    restored.value = true
}
