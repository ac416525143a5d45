package com.example.ui.viewmodel

import com.example.R
import com.example.data.model.Ayah

import java.util.concurrent.CancellationException

import kotlinx.coroutines.flow.update

internal suspend fun saveNoteForActiveAyah(viewModel: QuranReaderViewModel, noteText: String, ayah: Ayah) {
    try {
        // A blank note removes any stored note for the ayah
        if (noteText.isBlank()) {
            viewModel.ayahNoteRepository.deleteNoteByAyah(ayah.surahNumber, ayah.ayahNumber)
        } else {
            // The note is stored trimmed. Whitespace-only text takes the delete branch above
            // instead.
            viewModel.ayahNoteRepository.saveNote(ayah.surahNumber, ayah.ayahNumber, noteText.trim())
        }
        viewModel._uiState.update {
            it.copy(
                activeNoteAyah = null,
                activeNote = null,
                noteEditorText = "",
                messageResId = R.string.notes_save_success
            )
        }
    } catch (e: CancellationException) {
        // Rethrown so that cancellation ends the coroutine instead of showing a save-failure
        // message.
        throw e
    } catch (_: Exception) {
        // The editor fields are left untouched on failure, so the typed text is kept.
        viewModel._uiState.update {
            it.copy(
                messageResId = R.string.state_save_failed
            )
        }
    }
}
