package com.example.ui.viewmodel

import com.example.data.local.entity.BookmarkEntity

/**
 * UI model for bookmarks with Surah name and ayah text
 */
data class BookmarkUiModel(
    val entity: BookmarkEntity,
    val surahName: String,
    val ayahText: String
)
