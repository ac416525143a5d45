/*
 * Scrolls a page's list to the UI state's target ayah, but only when that page is the state's
 * current page, then flags the position as restored.
 */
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
    // Other pages return early and leave restored unchanged.
    if (pageContent.page.number != uiState.value.pageNumber) return
    val targetIndex = targetBlockIndex(blocks, uiState.value)
    if (targetIndex >= 0) {
        pageListState.scrollToItem(targetIndex, uiState.value.targetScrollOffset)
    } else {
        // The target ayah isn't on this page, so the list starts at its top.
        pageListState.scrollToItem(0, 0)
    }
    // Set only after the scroll, so visible-ayah tracking starts from the restored position.
    restored.value = true
}

/** The index of the state's target ayah among the page's blocks, or -1 when it isn't on the page. */
internal fun targetBlockIndex(blocks: List<ReaderPageBlock>, state: QuranReaderUiState): Int =
    blocks.indexOfFirst { block ->
        val ayah = block.ayah
        ayah != null && ayah.surahNumber == state.targetSurahNumber && ayah.ayahNumber == state.targetAyahNumber
    }
