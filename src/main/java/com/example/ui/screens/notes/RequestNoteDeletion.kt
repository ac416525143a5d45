/*
 * Callback that marks a note for deletion by storing its entity in shared state, rather than
 * deleting it directly.
 */
package com.example.ui.screens.notes

import androidx.compose.runtime.MutableState
import com.example.data.local.entity.AyahNoteEntity
import com.example.ui.viewmodel.NoteUiModel

internal class RequestNoteDeletion(
    private val noteToDelete: MutableState<AyahNoteEntity?>,
    private val note: NoteUiModel
) : () -> Unit {
    override fun invoke() {
        noteToDelete.value = note.entity
    }
}
