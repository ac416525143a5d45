/*
 * Holds the Quran library screen's state in one StateFlow that several coroutines write to. When
 * created, it starts either a full load (surahs, juzs and pages) or a light load (only the last
 * reading position). It then keeps collecting the reader position, bookmark and note streams so
 * the last position and the counts stay current. Search and tab selection change the state
 * synchronously. Every writer goes through update with copy, so any field a writer does not name
 * keeps the value another coroutine last set.
 */
package com.example.ui.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.example.data.repository.AyahNoteRepository
import com.example.data.repository.BookmarkRepository
import com.example.data.repository.QuranRepository
import com.example.data.repository.ReaderPositionRepository
import java.util.concurrent.CancellationException
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * loadFullLibraryOnStart chooses between loadLibraryData and loadHomeData at construction. Factory
 * never passes it, so instances built through Factory always do the full load.
 */
class QuranLibraryViewModel(
    private val quranRepository: QuranRepository,
    private val readerPositionRepository: ReaderPositionRepository,
    private val bookmarkRepository: BookmarkRepository,
    private val ayahNoteRepository: AyahNoteRepository,
    private val loadFullLibraryOnStart: Boolean = true,
) : ViewModel() {

    /**
     * Only this class writes the mutable flow; consumers get the read-only uiState view of it.
     */
    private val _uiState = MutableStateFlow(QuranLibraryUiState())
    val uiState: StateFlow<QuranLibraryUiState> = _uiState.asStateFlow()

    init {
        if (loadFullLibraryOnStart) {
            loadLibraryData()
        } else {
            loadHomeData()
        }
        // These observers are launched after the load coroutine and run alongside it in
        // viewModelScope until the ViewModel is cleared.
        observeLastPosition()
        observeCounts()
    }

    /**
     * Full load: surahs + juzs + pages + last position.
     */
    fun loadLibraryData() {
        viewModelScope.launch {
            _uiState.update { it.copy(isLoading = true, errorMessage = null) }
            try {
                val surahs = quranRepository.getSurahs()
                val juzs = quranRepository.getJuzs()
                val pages = quranRepository.getPages()
                val lastPos = readerPositionRepository.getLastPositionDirect()
                // The surah name comes from the surahs list already fetched, not from another
                // repository call. A null position or an unmatched surah number gives "".
                val lastSurahName = lastPos?.let { pos ->
                    surahs.find { it.number == pos.surahNumber }?.nameArabic ?: ""
                } ?: ""
                // The filtered lists are reset to the full lists here, so any earlier search
                // result is replaced.
                _uiState.update {
                    it.copy(
                        surahs = surahs,
                        filteredSurahs = surahs,
                        juzs = juzs,
                        pages = pages,
                        filteredPages = pages,
                        lastPosition = lastPos,
                        lastSurahName = lastSurahName,
                        isLoading = false,
                        errorMessage = null,
                    )
                }
            } catch (c: CancellationException) {
                // Cancellation is rethrown so that a cancelled scope stops the coroutine instead
                // of being shown as an error message.
                throw c
            } catch (e: Exception) {
                // If the exception has no message, a fixed fallback text is shown.
                _uiState.update { it.copy(isLoading = false, errorMessage = e.message ?: "Unable to load Quran library") }
            }
        }
    }

    /**
     * Light load: last position, its page and that surah name only.
     */
    fun loadHomeData() {
        viewModelScope.launch {
            _uiState.update { it.copy(isLoading = true, errorMessage = null) }
            try {
                val lastPos = readerPositionRepository.getLastPositionDirect()
                val lastSurahName = if (lastPos != null) {
                    quranRepository.getSurah(lastPos.surahNumber)?.nameArabic ?: ""
                } else {
                    ""
                }
                // Unlike the full load, the light load also resolves the page of the last ayah
                // into lastPageNumber.
                val lastPage = if (lastPos != null) {
                    quranRepository.getPageForAyah(lastPos.surahNumber, lastPos.ayahNumber)
                } else {
                    null
                }
                _uiState.update {
                    it.copy(
                        lastPosition = lastPos,
                        lastSurahName = lastSurahName,
                        lastPageNumber = lastPage,
                        isLoading = false,
                        errorMessage = null,
                    )
                }
            } catch (c: CancellationException) {
                throw c
            } catch (e: Exception) {
                _uiState.update { it.copy(isLoading = false, errorMessage = e.message ?: "Unable to load home data") }
            }
        }
    }

    private fun observeLastPosition() {
        viewModelScope.launch {
            readerPositionRepository.lastPosition.collect { pos ->
                if (pos != null) {
                    // Both lookups run inside collect, so the next position emission is not
                    // handled until they return.
                    val surah = quranRepository.getSurah(pos.surahNumber)
                    val page = quranRepository.getPageForAyah(pos.surahNumber, pos.ayahNumber)
                    _uiState.update {
                        it.copy(
                            lastPosition = pos,
                            lastSurahName = surah?.nameArabic ?: "",
                            lastPageNumber = page,
                        )
                    }
                }
            }
        }
    }

    private fun observeCounts() {
        viewModelScope.launch {
            // Each emission replaces the count with the size of the full list. Notes are counted
            // the same way in the second coroutine.
            bookmarkRepository.allBookmarks.collect { bookmarks ->
                _uiState.update { it.copy(bookmarksCount = bookmarks.size) }
            }
        }
        viewModelScope.launch {
            ayahNoteRepository.allNotes.collect { notes ->
                _uiState.update { it.copy(notesCount = notes.size) }
            }
        }
    }

    fun onSearchQueryChanged(query: String) {
        _uiState.update { state ->
            val normalizedQuery = QuranRepository.normalizeArabic(query)
            // Example: a query of " 12 " is trimmed and parsed to 12, which matches surah number
            // 12 by number and page 12. A query with no number gives null, so the page list
            // becomes empty.
            val numericQuery = QuranRepository.normalizeDigits(query.trim()).toIntOrNull()

            // A blank query restores the unfiltered lists. Otherwise a surah matches if its
            // normalized Arabic name contains the normalized query or its number equals the parsed
            // number.
            val filteredSurahs = if (query.isBlank()) state.surahs
            else state.surahs.filter {
                QuranRepository.normalizeArabic(it.nameArabic).contains(normalizedQuery) ||
                    (numericQuery != null && it.number == numericQuery)
            }
            val filteredPages = if (query.isBlank()) state.pages
            else if (numericQuery != null) state.pages.filter { it.number == numericQuery }
            else emptyList()
            state.copy(
                searchQuery = query,
                filteredSurahs = filteredSurahs,
                filteredPages = filteredPages
            )
        }
    }

    /**
     * The tab index is stored as given, without any range check.
     */
    fun onTabSelected(tabIndex: Int) {
        _uiState.update { it.copy(selectedTab = tabIndex) }
    }

    class Factory(
        private val quranRepository: QuranRepository,
        private val readerPositionRepository: ReaderPositionRepository,
        private val bookmarkRepository: BookmarkRepository,
        private val ayahNoteRepository: AyahNoteRepository,
    ) : ViewModelProvider.Factory {
        /**
         * The cast is unchecked because create always builds this class, whatever modelClass is
         * requested.
         */
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return QuranLibraryViewModel(
                quranRepository,
                readerPositionRepository,
                bookmarkRepository,
                ayahNoteRepository,
            ) as T
        }
    }
}
