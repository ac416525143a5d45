/*
 * Turns a per-note content-type function into an index lookup over a fixed note list.
 */
package com.example.ui.screens.notes

import com.example.ui.viewmodel.NoteUiModel

class ItemContentTypeLookup(
    private val contentType: (NoteUiModel) -> Any?,
    private val items: List<NoteUiModel>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        return contentType(items[index])
    }
}
