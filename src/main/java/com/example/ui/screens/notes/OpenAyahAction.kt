/*
 * Callback that opens a note's ayah by passing its surah number, then its ayah number, to
 * navigation.
 */
package com.example.ui.screens.notes

import com.example.ui.viewmodel.NoteUiModel

internal class OpenAyahAction(
    private val onNavigateToAyah: (Int, Int) -> Unit,
    private val note: NoteUiModel
) : () -> Unit {
    override fun invoke() {
        onNavigateToAyah(note.entity.surahNumber, note.entity.ayahNumber)
    }
}
