package com.example.ui.screens.notes

import com.example.ui.viewmodel.NoteUiModel

final class ItemKeyLookup(
    private val key: Function1<NoteUiModel, Any>,
    private val items: List<NoteUiModel>
) : Function1<Int, Any> {
    /**
     * Maps a list index to its item's key. The index must lie within items.
     */
    override fun invoke(index: Int): Any {
        return key(items[index])
    }
}
