/*
 * Search screen state: the query, its results, whether a search is running or has run, and any
 * error.
 */
package com.example.ui.viewmodel

import com.example.data.model.QuranSearchResult

data class SearchUiState(
    val query: String = "",
    val results: List<QuranSearchResult> = emptyList(),
    val isSearching: Boolean = false,
    val hasSearched: Boolean = false,
    val errorMessage: String? = null
)
