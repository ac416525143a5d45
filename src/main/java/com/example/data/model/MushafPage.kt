package com.example.data.model

/**
 * Represents a single page in the Quran Mushaf.
 *
 * [number]    : Page number
 * [startSurah]: Surah number where this page begins
 * [startAyah] : Ayah number within [startSurah] where this page begins
 * [surahName] : Name of the surah starting on this page
 */
data class MushafPage(
    val number: Int,
    val startSurah: Int,
    val startAyah: Int,
    val surahName: String = ""
)
