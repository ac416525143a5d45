package com.example.ui.viewmodel

import com.example.data.local.entity.ReadingHistoryEntity

/**
 * UI model for reading history with Surah name
 */
data class HistoryUiModel(
    val entity: ReadingHistoryEntity,
    val surahName: String
)
