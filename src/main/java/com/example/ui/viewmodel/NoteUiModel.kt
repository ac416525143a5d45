/*
 * Pairs an ayah note entity with its surah name and ayah text for display.
 */
package com.example.ui.viewmodel

import com.example.data.local.entity.AyahNoteEntity

data class NoteUiModel(
    val entity: AyahNoteEntity,
    val surahName: String,
    val ayahText: String
)
