/*
 * Turns the recent reading-history stream into screen state, pairing each emitted list with surah
 * names from the surah list and publishing it through one read-only state flow. Loading, error,
 * dialog and operation flags share that state and change only through atomic update calls. Each
 * new observation cancels the previous collector first, so a retry never leaves two collectors
 * writing the state.
 */
package com.example.ui.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.example.data.repository.QuranRepository
import com.example.data.repository.ReadingHistoryRepository
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class HistoryViewModel(
    private val readingHistoryRepository: ReadingHistoryRepository,
    private val quranRepository: QuranRepository
) : ViewModel() {

    private val _uiState = MutableStateFlow(HistoryUiState())
    val uiState: StateFlow<HistoryUiState> = _uiState.asStateFlow()

    /**
     * Current history collector, kept so that a restart can cancel it first.
     */
    private var observeJob: Job? = null

    init {
        observeHistory()
    }

    fun retry() {
        observeHistory()
    }

    private fun observeHistory() {
        observeJob?.cancel()
        // Resetting before the launch shows loading and drops the old error while the new
        // collection starts.
        _uiState.update { it.copy(isLoading = true, errorMessage = null) }
        observeJob = viewModelScope.launch {
            readingHistoryRepository.recentHistory
                .catch { error ->
                    if (error is CancellationException) throw error
                    // An upstream failure ends this collection, and its message stays in state
                    // until retry. Cancellation is rethrown so that it never shows as an error.
                    _uiState.update { current ->
                        current.copy(isLoading = false, errorMessage = error.message)
                    }
                }
                .collect { historyList ->
                    try {
                        // Surahs are reloaded for every emission and keyed by number, so each
                        // history entry finds its surah in one lookup.
                        val surahMap = quranRepository.getSurahs().associateBy { it.number }
                        val presentation = historyList.map { history ->
                            val surah = surahMap[history.surahNumber]
                            // A number with no matching surah falls back to a plain label: for
                            // example, surahNumber 7 gives "Surah 7".
                            HistoryUiModel(
                                entity = history,
                                surahName = surah?.nameArabic ?: "Surah ${history.surahNumber}"
                            )
                        }
                        _uiState.update { current ->
                            current.copy(
                                history = presentation,
                                isLoading = false,
                                errorMessage = null
                            )
                        }
                    } catch (error: CancellationException) {
                        throw error
                    } catch (error: Exception) {
                        // A failure here affects only this emission, and collection goes on, so
                        // the next successful list clears the error.
                        _uiState.update { current ->
                            current.copy(isLoading = false, errorMessage = error.message)
                        }
                    }
                }
        }
    }

    fun showClearDialog(show: Boolean) {
        _uiState.update { current ->
            current.copy(showClearConfirmDialog = show)
        }
    }

    fun clearHistory() {
        viewModelScope.launch {
            try {
                readingHistoryRepository.clearHistory()
                // The dialog closes only after the clear succeeds. On failure it stays open and
                // operationError is set.
                _uiState.update { current ->
                    current.copy(showClearConfirmDialog = false, operationError = false)
                }
            } catch (e: CancellationException) {
                throw e
            } catch (_: Exception) {
                _uiState.update { it.copy(operationError = true) }
            }
        }
    }

    class Factory(
        private val readingHistoryRepository: ReadingHistoryRepository,
        private val quranRepository: QuranRepository
    ) : ViewModelProvider.Factory {
        /**
         * create ignores modelClass and always builds a HistoryViewModel, which is why the cast is
         * unchecked.
         */
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return HistoryViewModel(readingHistoryRepository, quranRepository) as T
        }
    }
}
