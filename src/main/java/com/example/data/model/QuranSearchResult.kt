/*
 * One search hit locating an ayah by surah and ayah number, with text.
 */
package com.example.data.model

/**
 * Without arguments, type is AYAH and matchedSnippet is empty.
 */
data class QuranSearchResult(
    val surahNumber: Int,
    val surahName: String,
    val ayahNumber: Int,
    val textUthmani: String,
    val matchedSnippet: String = "",
    val type: SearchResultType = SearchResultType.AYAH
)
