/*
 * Notes screen state holds the note rows, the note being edited, and status flags, with isLoading
 * starting true.
 */
package com.example.ui.viewmodel

import com.example.data.local.entity.AyahNoteEntity

data class NotesUiState(
    val notes: List<NoteUiModel> = emptyList(),
    val editingNote: AyahNoteEntity? = null,
    val isLoading: Boolean = true,
    val errorMessage: String? = null,
    val operationError: Boolean = false
)
