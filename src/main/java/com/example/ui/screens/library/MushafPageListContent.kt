/*
 * Draws the Mushaf page row at a list index, with a click action that opens the reader where that
 * page starts.
 */
package com.example.ui.screens.library

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.example.data.model.MushafPage

class MushafPageListContent(
    private val items: List<MushafPage>,
    private val onNavigateToReader: (Int, Int) -> Unit
) {
    @Composable
    operator fun invoke(
        scope: LazyItemScope,
        index: Int
    ) {
        val item = items[index]
        // The action is keyed on the callback and the page, so recomposition keeps the same action
        // instance.
        MushafPageListItem(
            item,
            remember(onNavigateToReader, item) { MushafPageNavigateAction(onNavigateToReader, item) }
        )
    }
}
