/*
 * Checks the entered range fields against the surah's ayah count, then either saves the range and
 * reports success or reports an invalid-range message.
 */
package com.example.ui.screens.phase4

import android.content.Context

import com.example.R
import com.example.data.repository.MemorizationRepository
import com.example.data.repository.QuranRepository

suspend fun saveMemorizationRange(
    surahNumber: Int?,
    start: Int?,
    end: Int?,
    repeat: Int?,
    memorizationRepository: MemorizationRepository,
    onFeedback: (String) -> Unit,
    context: Context,
    quranRepository: QuranRepository
) {
    // This is null when no surah is chosen or the repository finds no such surah, and either case
    // fails validation.
    val ayahCount = surahNumber?.let { quranRepository.getSurah(it)?.ayahsCount }
    // For a 7-ayah surah, start 2, end 5 and repeat 3 pass, but end 8, start 6 with end 4, or
    // repeat 21 fail.
    val valid = surahNumber != null && start != null && end != null && repeat != null &&
        ayahCount != null && start in 1..ayahCount && end in start..ayahCount && repeat in 1..20
    if (!valid) {
        onFeedback(context.getString(R.string.memorization_invalid_range))
        return
    }
    memorizationRepository.addRange(surahNumber, start, end, repeat)
    onFeedback(context.getString(R.string.phase4_saved))
}
