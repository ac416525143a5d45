package com.example.ui.viewmodel

import com.example.data.local.entity.AyahNoteEntity

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.update

internal class QuranReaderNotesCollector(
    private val viewModel: QuranReaderViewModel
) : FlowCollector<List<AyahNoteEntity>> {
    override suspend fun emit(value: List<AyahNoteEntity>) {
        val allNotes = value
        // associateBy keeps the last note per key, so duplicate entries for one ayah collapse to
        // one.
        val notesByReference = allNotes.associateBy { ayahReferenceKey(it.surahNumber, it.ayahNumber) }
        viewModel._uiState.update { state ->
            val surahNotes = allNotes.filter { it.surahNumber == state.surahNumber }
                .associateBy { it.ayahNumber }
            state.copy(
                ayahNotesByNumber = surahNotes,
                allNotesByReference = notesByReference
            )
        }
    }
}
