package com.example.ui.viewmodel

import com.example.data.local.entity.BookmarkEntity

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.update

internal class QuranReaderBookmarksCollector(
    private val viewModel: QuranReaderViewModel
) : FlowCollector<List<BookmarkEntity>> {
    override suspend fun emit(value: List<BookmarkEntity>) {
        val bookmarks = value
        // Built outside update because update may rerun its lambda when the state changes
        // concurrently, and this set does not depend on the state.
        val allReferences = bookmarks.map { ayahReferenceKey(it.surahNumber, it.ayahNumber) }.toSet()

        viewModel._uiState.update { state ->
            val selectedAyah = state.selectedAyahForAction
            // The surah filter reads the state inside update, so it uses whichever surah is
            // current when the write lands.
            state.copy(
                bookmarkedAyahNumbers = bookmarks.filter { it.surahNumber == state.surahNumber }
                    .map { it.ayahNumber }
                    .toSet(),
                bookmarkedAyahReferences = allReferences,
                isSelectedAyahBookmarked = selectedAyah != null &&
                        allReferences.contains(ayahReferenceKey(selectedAyah.surahNumber, selectedAyah.ayahNumber))
            )
        }
    }
}
