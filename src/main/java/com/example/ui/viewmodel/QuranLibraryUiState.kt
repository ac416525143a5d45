/*
 * Holds one immutable snapshot of the Quran library screen, pairing full and filtered lists of
 * surahs and pages with search, tab, last-reading and count data.
 */
package com.example.ui.viewmodel

import com.example.data.local.entity.ReaderPositionEntity
import com.example.data.model.Juz
import com.example.data.model.MushafPage
import com.example.data.model.Surah

/**
 * Default values describe the state before any data arrives: empty lists, no error, and isLoading
 * true.
 */
data class QuranLibraryUiState(
    val surahs: List<Surah> = emptyList(),
    val filteredSurahs: List<Surah> = emptyList(),
    val juzs: List<Juz> = emptyList(),
    val pages: List<MushafPage> = emptyList(),
    val filteredPages: List<MushafPage> = emptyList(),
    val selectedTab: Int = 0,
    val searchQuery: String = "",
    val lastPosition: ReaderPositionEntity? = null,
    val lastSurahName: String = "",
    val lastPageNumber: Int? = null,
    val bookmarksCount: Int = 0,
    val notesCount: Int = 0,
    val isLoading: Boolean = true,
    val errorMessage: String? = null
)
