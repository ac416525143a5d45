/*
 * Draws the search result at a given list index as a clickable item; a click first clears focus,
 * then navigates by that result's surah and ayah numbers.
 */
package com.example.ui.screens.search

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.focus.FocusManager
import com.example.data.model.QuranSearchResult

internal class SearchResultItemContent(
    private val items: List<QuranSearchResult>,
    private val focusManager: FocusManager,
    private val onNavigateToAyah: (Int, Int) -> Unit
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        val item = items[index]
        SearchResultItem(result = item, onClick = {
            focusManager.clearFocus()
            onNavigateToAyah(item.surahNumber, item.ayahNumber)
        })
    }
}
