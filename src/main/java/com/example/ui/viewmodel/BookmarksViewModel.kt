/*
 * Keeps the bookmarks screen state in a StateFlow. It collects the bookmark repository's stream
 * and adds each bookmark's surah name and ayah text from the Quran repository. Collection starts
 * at construction, and retry restarts it after cancelling the previous one. Load failures fill
 * errorMessage, while failed deletes and label saves set operationError instead. saveLabel acts
 * only after startEditingLabel has stored the bookmark being edited.
 */
package com.example.ui.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.example.data.local.entity.BookmarkEntity
import com.example.data.repository.BookmarkRepository
import com.example.data.repository.QuranRepository
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class BookmarksViewModel(
    private val bookmarkRepository: BookmarkRepository,
    private val quranRepository: QuranRepository
) : ViewModel() {

    private val _uiState = MutableStateFlow(BookmarksUiState())
    val uiState: StateFlow<BookmarksUiState> = _uiState.asStateFlow()

    /**
     * Holds the running collection so a restart cancels it first and two collectors never write
     * the same state.
     */
    private var observeJob: Job? = null

    init {
        observeBookmarks()
    }

    fun retry() {
        observeBookmarks()
    }

    private fun observeBookmarks() {
        observeJob?.cancel()
        // Clears any earlier error before relaunching, so retry shows loading instead of the stale
        // message.
        _uiState.update { it.copy(isLoading = true, errorMessage = null) }
        observeJob = viewModelScope.launch {
            bookmarkRepository.allBookmarks
                .catch { throwable ->
                    if (throwable is CancellationException) throw throwable
                    // Upstream failures end the flow, so the screen stays on this error until
                    // retry starts a new collection.
                    _uiState.update { it.copy(isLoading = false, errorMessage = throwable.message) }
                }
                .collect { bookmarks ->
                    try {
                        // Surahs are fetched again on every emission and keyed by number; a
                        // bookmark in surah 2 with no matching surah shows "Surah 2".
                        val surahMap = quranRepository.getSurahs().associateBy { it.number }
                        val uiModels = bookmarks.map { bookmark ->
                            val surahName = surahMap[bookmark.surahNumber]?.nameArabic
                                ?: "Surah ${bookmark.surahNumber}"
                            // A missing ayah yields empty text rather than failing the whole list.
                            val ayahText = quranRepository
                                .getAyah(bookmark.surahNumber, bookmark.ayahNumber)
                                ?.textUthmani
                                .orEmpty()
                            BookmarkUiModel(
                                entity = bookmark,
                                surahName = surahName,
                                ayahText = ayahText
                            )
                        }
                        _uiState.update {
                            it.copy(isLoading = false, bookmarks = uiModels, errorMessage = null)
                        }
                    } catch (e: CancellationException) {
                        // Rethrowing lets the cancel in observeBookmarks stop collection instead
                        // of being reported as an error message.
                        throw e
                    } catch (exception: Exception) {
                        _uiState.update { it.copy(isLoading = false, errorMessage = exception.message) }
                    }
                }
        }
    }

    fun removeBookmark(entity: BookmarkEntity) {
        viewModelScope.launch {
            try {
                bookmarkRepository.deleteBookmark(entity)
                // A successful delete clears an operationError left by an earlier failure.
                _uiState.update { it.copy(operationError = false) }
            } catch (e: CancellationException) {
                throw e
            } catch (_: Exception) {
                _uiState.update { it.copy(operationError = true) }
            }
        }
    }

    fun startEditingLabel(entity: BookmarkEntity) {
        _uiState.update { it.copy(editingBookmark = entity) }
    }

    fun dismissEditLabel() {
        _uiState.update { it.copy(editingBookmark = null) }
    }

    fun saveLabel(newLabel: String) {
        // Without an open edit there is no target, so the call does nothing.
        val target = _uiState.value.editingBookmark ?: return
        viewModelScope.launch {
            try {
                // Saves through addBookmark with the edited bookmark's surah and ayah; the label
                // is trimmed, so "  Fajr " is stored as "Fajr".
                bookmarkRepository.addBookmark(target.surahNumber, target.ayahNumber, newLabel.trim())
                // Editing closes only on success, so a failed save keeps the dialog open with
                // operationError set.
                _uiState.update { it.copy(editingBookmark = null, operationError = false) }
            } catch (e: CancellationException) {
                throw e
            } catch (_: Exception) {
                _uiState.update { it.copy(operationError = true) }
            }
        }
    }

    class Factory(
        private val bookmarkRepository: BookmarkRepository,
        private val quranRepository: QuranRepository
    ) : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            // Ignores modelClass and always builds a BookmarksViewModel, so the unchecked cast
            // holds only when this factory is asked for that class.
            return BookmarksViewModel(bookmarkRepository, quranRepository) as T
        }
    }
}
