package com.example.ui.screens.reader

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.snapshotFlow

import com.example.data.model.MushafPageContent
import com.example.ui.viewmodel.QuranReaderUiState
import com.example.ui.viewmodel.QuranReaderViewModel

import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.distinctUntilChanged

suspend fun trackVisibleAyah(
    pageContent: MushafPageContent,
    restored: MutableState<Boolean>,
    uiState: State<QuranReaderUiState>,
    pageListState: LazyListState,
    blocks: List<ReaderPageBlock>,
    viewModel: QuranReaderViewModel,
) {
    // Waits for restore so the pre-restore top position never overwrites the saved ayah; pages
    // other than the current one never report.
    if (!restored.value || pageContent.page.number != uiState.value.pageNumber) return
    // The restored position stands for the ayah the restore was asked to show, which the list
    // can't bring to the top near a page's end; any other position reports what is at the top.
    val restoredAt = pageListState.firstVisibleItemIndex to pageListState.firstVisibleItemScrollOffset
    val target = targetBlockIndex(blocks, uiState.value)
    // Emits on each scroll change, and collectLatest restarts the delayed report.
    snapshotFlow { pageListState.firstVisibleItemIndex to pageListState.firstVisibleItemScrollOffset }
        .distinctUntilChanged()
        .collectLatest { position ->
            if (target >= 0 && position == restoredAt) {
                reportVisibleAyah(blocks, viewModel, target, uiState.value.targetScrollOffset)
            } else {
                reportVisibleAyah(blocks, viewModel, position.first, position.second)
            }
        }
}
