/*
 * Holds one immutable snapshot of a Quran reader screen's state: the surah and ayahs or Mushaf
 * page content being shown, a scroll target, bookmarks and notes, font size, the ayah selected for
 * an action, the note being edited, dialog flags, and loading or error status.
 */
package com.example.ui.viewmodel

import com.example.data.local.entity.AyahNoteEntity
import com.example.data.model.Ayah
import com.example.data.model.MushafPageContent
import com.example.data.model.Surah

/**
 * Every property has a default, so a no-argument instance starts loading at surah 1, page 1, ayah
 * 1, with no error. Bookmarks and notes are kept twice, by Int ayah number and by String
 * reference, and nothing here keeps the two copies in step.
 */
data class QuranReaderUiState(
    val surahNumber: Int = 1,
    val surah: Surah? = null,
    val ayahs: List<Ayah> = emptyList(),
    val pageNumber: Int = 1,
    val pageContent: MushafPageContent? = null,
    
    val targetSurahNumber: Int = 1,
    val targetAyahNumber: Int = 1,
    val targetScrollOffset: Int = 0,
    val currentVisibleAyah: Int = 1,
    
    val bookmarkedAyahNumbers: Set<Int> = emptySet(),
    val bookmarkedAyahReferences: Set<String> = emptySet(),
    val ayahsWithNotes: Map<Int, AyahNoteEntity> = emptyMap(),
    val ayahNotesByReference: Map<String, AyahNoteEntity> = emptyMap(),
    
    val fontSizeSp: Float = 24f,
    val bismillahText: String = "",
    
    val selectedAyahForAction: Ayah? = null,
    val selectedAyahSurah: Surah? = null,
    val isSelectedAyahBookmarked: Boolean = false,
    
    val activeNoteEditorAyah: Ayah? = null,
    val activeNoteEditorSurah: Surah? = null,
    val activeNoteEditorText: String = "",
    
    val showFontSizeDialog: Boolean = false,
    val showJumpDialog: Boolean = false,
    
    val userFeedbackMessage: Int? = null,
    
    val isLoading: Boolean = true,
    val errorMessage: String? = null
)
