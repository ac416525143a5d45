/*
 * Draws the Juz row at a list index, with a click action that opens the reader at that Juz's
 * start.
 */
package com.example.ui.screens.library

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.example.data.model.Juz

class JuzListContent(
    private val items: List<Juz>,
    private val onNavigateToReader: (Int, Int) -> Unit
) {
    @Composable
    operator fun invoke(
        scope: LazyItemScope,
        index: Int
    ) {
        val item = items[index]
        // The action is remembered per callback and item, so recompositions reuse one action
        // object.
        JuzListItem(
            item,
            remember(onNavigateToReader, item) { JuzNavigateAction(onNavigateToReader, item) }
        )
    }
}
