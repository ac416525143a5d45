package com.example.data.model

/**
 * pageStart falls back to page 1 whenever a caller leaves it out.
 */
data class Surah(
    val number: Int,
    val nameArabic: String,
    val nameTransliteration: String,
    val nameEnglish: String,
    val ayahsCount: Int,
    val type: SurahType,
    val revelationOrder: Int,
    val rukusCount: Int,
    val pageStart: Int = 1   // Mushaf page on which this surah begins
)
