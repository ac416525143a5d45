/*
 * Read-only state for the history screen; by default it is loading, with an empty list, the
 * clear-confirmation dialog hidden and no error.
 */
package com.example.ui.viewmodel

data class HistoryUiState(
    val history: List<HistoryUiModel> = emptyList(),
    val showClearConfirmDialog: Boolean = false,
    val isLoading: Boolean = true,
    val errorMessage: String? = null,
    val operationError: Boolean = false
)
