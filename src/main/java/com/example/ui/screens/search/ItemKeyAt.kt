/*
 * Turns a per-result key function into a lookup by list index; out-of-range indexes throw.
 */
package com.example.ui.screens.search

import com.example.data.model.QuranSearchResult

internal class ItemKeyAt(
    private val key: (QuranSearchResult) -> Any,
    private val items: List<QuranSearchResult>
) : (Int) -> Any {
    override operator fun invoke(index: Int): Any = key(items[index])
}
