/*
 * Holds one ayah's Uthmani text, keyed by surah number and ayah number within it.
 */
package com.example.data.model

data class Ayah(
    val surahNumber: Int,
    val ayahNumber: Int,
    val textUthmani: String
)
