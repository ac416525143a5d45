/*
 * Callback that hands a note's entity to the view model to begin editing it.
 */
package com.example.ui.screens.notes

import com.example.ui.viewmodel.NoteUiModel
import com.example.ui.viewmodel.NotesViewModel

internal class StartEditingNoteAction(
    private val viewModel: NotesViewModel,
    private val note: NoteUiModel
) : () -> Unit {
    override fun invoke() {
        viewModel.startEditingNote(note.entity)
    }
}
