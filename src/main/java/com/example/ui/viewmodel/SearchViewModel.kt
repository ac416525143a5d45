/*
 * Runs a repository search on each query change and publishes the query, results, progress and
 * error in a SearchUiState flow. At most one search coroutine runs at a time. clearQuery and retry
 * both go through onQueryChanged, so they use its cancel-then-search path.
 */
package com.example.ui.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.example.data.repository.QuranRepository
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class SearchViewModel(
    private val quranRepository: QuranRepository
) : ViewModel() {

    private val _uiState = MutableStateFlow(SearchUiState())
    val uiState: StateFlow<SearchUiState> = _uiState.asStateFlow()

    private var searchJob: Job? = null

    fun onQueryChanged(query: String) {
        // Only the latest query may write results, so the previous search is cancelled first.
        searchJob?.cancel()
        if (query.isBlank()) {
            // A blank query such as "  " resets every field to its default and keeps only the raw
            // query. Old results and errors disappear, and no search runs.
            _uiState.update { SearchUiState(query = query) }
            return
        }
        _uiState.update { it.copy(query = query, isSearching = true, errorMessage = null) }
        searchJob = viewModelScope.launch {
            try {
                val results = quranRepository.search(query)
                _uiState.update { it.copy(results = results, isSearching = false, hasSearched = true) }
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                // A failure without a message still sets errorMessage, as an empty string, so the
                // error state is shown.
                _uiState.update { it.copy(isSearching = false, hasSearched = true, errorMessage = e.message ?: "") }
            }
        }
    }

    fun clearQuery() {
        onQueryChanged("")
    }

    fun retry() {
        onQueryChanged(_uiState.value.query)
    }
}
