package com.example.ui.screens.notes

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import com.example.data.local.entity.AyahNoteEntity
import com.example.ui.viewmodel.NoteUiModel
import com.example.ui.viewmodel.NotesViewModel

/**
 * Item body for a lazy list of notes. Each index must be a valid position in items.
 */
final class NoteItemContent(
    private val items: List<NoteUiModel>,
    private val onNavigateToAyah: Function2<Int, Int, Unit>,
    private val viewModel: NotesViewModel,
    private val noteToDelete: MutableState<AyahNoteEntity?>
) : Function4<LazyItemScope, Int, Composer, Int, Unit> {
    /**
     * Callbacks are remembered per note, so NoteCard gets the same instances across
     * recompositions. When the note at an index changes, new callbacks are created.
     */
    private val content: @Composable LazyItemScope.(Int) -> Unit = { index ->
        val note = items[index]
        val onOpenAyah = remember(onNavigateToAyah, note) { OpenAyahAction(onNavigateToAyah, note) }
        val onEdit = remember(viewModel, note) { StartEditingNoteAction(viewModel, note) }
        val onDelete = remember(note) { RequestNoteDeletion(noteToDelete, note) }
        NoteCard(
            note = note,
            onOpenAyah = onOpenAyah,
            onEdit = onEdit,
            onDelete = onDelete
        )
    }

    // A composable lambda is compiled to a function that also takes the Composer and the change flags.
    @Suppress("UNCHECKED_CAST")
    override fun invoke(
        `$this$items`: LazyItemScope,
        index: Int,
        `$composer`: Composer,
        `$changed`: Int
    ) {
        (content as Function4<LazyItemScope, Int, Composer, Int, Unit>)(
            `$this$items`,
            index,
            `$composer`,
            `$changed`
        )
    }
}
