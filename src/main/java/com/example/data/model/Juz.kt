/*
 * Marks where a juz begins, by surah and ayah; surahName defaults empty.
 */
package com.example.data.model

data class Juz(
    val number: Int,
    val startSurah: Int,
    val startAyah: Int,
    val surahName: String = ""
)
