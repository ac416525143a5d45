/*
 * Renders the note at a given list index as a NoteCard. It wires the card's open, edit and delete
 * callbacks to navigation, the view model and the shared delete-dialog state.
 */
package com.example.ui.screens.notes

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import com.example.data.local.entity.AyahNoteEntity
import com.example.ui.viewmodel.NoteUiModel
import com.example.ui.viewmodel.NotesViewModel

class NoteItemContent(
    private val items: List<NoteUiModel>,
    private val onNavigateToAyah: (Int, Int) -> Unit,
    private val viewModel: NotesViewModel,
    private val noteToDelete: MutableState<AyahNoteEntity?>
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        val note = items[index]
        // Each action is remembered against the note and its captured dependency, so the card gets
        // the same callback instance across recompositions until one of those changes.
        val onOpenAyah = remember(onNavigateToAyah, note) { OpenAyahAction(onNavigateToAyah, note) }
        val onEdit = remember(viewModel, note) { StartEditingNoteAction(viewModel, note) }
        val onDelete = remember(note) { RequestNoteDeletion(noteToDelete, note) }
        NoteCard(
            model = note,
            onClick = onOpenAyah,
            onEdit = onEdit,
            onDelete = onDelete
        )
    }
}
