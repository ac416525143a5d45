/*
 * Turns a per-note key function into an index lookup over a fixed note list.
 */
package com.example.ui.screens.notes

import com.example.ui.viewmodel.NoteUiModel

class ItemKeyLookup(
    private val key: (NoteUiModel) -> Any,
    private val items: List<NoteUiModel>
) : (Int) -> Any {
    override fun invoke(index: Int): Any {
        return key(items[index])
    }
}
