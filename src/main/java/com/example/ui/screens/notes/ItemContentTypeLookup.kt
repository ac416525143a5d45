package com.example.ui.screens.notes

import com.example.ui.viewmodel.NoteUiModel

final class ItemContentTypeLookup(
    private val contentType: Function1<NoteUiModel, Any?>,
    private val items: List<NoteUiModel>
) : Function1<Int, Any?> {
    /**
     * The content type may be null. The index must lie within items.
     */
    override fun invoke(index: Int): Any? {
        return contentType(items[index])
    }
}
