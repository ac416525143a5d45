/*
 * Holds normalized search text plus optional surah and ayah numbers.
 */
package com.example.data.repository

data class ParsedSearchQuery(
    val normalizedText: String,
    val surahNumber: Int? = null,
    val ayahNumber: Int? = null
)
