/*
 * Read-only state for the bookmarks screen; by default it is loading, with no bookmarks, no
 * bookmark being edited and no error.
 */
package com.example.ui.viewmodel

import com.example.data.local.entity.BookmarkEntity

data class BookmarksUiState(
    val bookmarks: List<BookmarkUiModel> = emptyList(),
    val editingBookmark: BookmarkEntity? = null,
    val isLoading: Boolean = true,
    val errorMessage: String? = null,
    val operationError: Boolean = false
)
