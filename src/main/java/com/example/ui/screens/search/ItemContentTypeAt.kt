/*
 * Turns a per-result content type function into a lookup by list index.
 */
package com.example.ui.screens.search

import com.example.data.model.QuranSearchResult

internal class ItemContentTypeAt(
    private val contentType: (QuranSearchResult) -> Any?,
    private val items: List<QuranSearchResult>
) : (Int) -> Any? {
    /**
     * An index outside the results list throws from the list lookup.
     */
    override operator fun invoke(index: Int): Any? = contentType(items[index])
}
