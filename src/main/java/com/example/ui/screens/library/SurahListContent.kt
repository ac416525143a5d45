/*
 * Draws the surah row at a list index, with a click action that opens the reader at its first
 * ayah.
 */
package com.example.ui.screens.library

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.example.data.model.Surah

class SurahListContent(
    private val items: List<Surah>,
    private val onNavigateToReader: (Int, Int) -> Unit
) {
    @Composable
    operator fun invoke(
        scope: LazyItemScope,
        index: Int
    ) {
        val item = items[index]
        // The action is remembered per callback and surah, so recompositions reuse one action.
        SurahListItem(
            item,
            remember(onNavigateToReader, item) { SurahNavigateAction(onNavigateToReader, item) }
        )
    }
}
