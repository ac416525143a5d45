/*
 * Flattens reciters into reciter–moshaf pairs, then finds a pair by its download key or picks a
 * ranked default.
 */
package com.example.data.audio

import com.example.data.repository.QuranRepository

/**
 * Yields one pair per moshaf, in reciter then moshaf order; reciters with no moshafs add nothing.
 */
fun List<AudioReciter>.toRecitations(): List<AudioRecitation> =
    flatMap { reciter -> reciter.moshafs.map { moshaf -> AudioRecitation(reciter, moshaf) } }

/**
 * Rebuilds the whole pair list on each call; the first pair with a matching key wins, otherwise
 * null.
 */
fun List<AudioReciter>.findRecitation(key: String): AudioRecitation? =
    toRecitations().firstOrNull { it.downloadKey == key }

/** Chooses Mishary/complete Hafs murattal while degrading predictably to completeness/surah count. */
fun List<AudioReciter>.findDefaultRecitation(): AudioRecitation? {
    // Both fragments must appear after normalization; the first matching reciter in list order is
    // used.
    val reciter = firstOrNull { reciter ->
        val normalized = QuranRepository.normalizeArabic(reciter.name)
        normalized.contains(QuranRepository.normalizeArabic("مشاري")) &&
            normalized.contains(QuranRepository.normalizeArabic("العفاسي"))
    } ?: return null

    val hafs = QuranRepository.normalizeArabic("حفص")
    val murattal = QuranRepository.normalizeArabic("مرتل")
    // Moshafs still tied after every ranked trait fall to the lowest id; an empty moshaf list
    // yields null.
    return reciter.moshafs
        .sortedWith(
            compareByDescending<AudioMoshaf> { it.isCompleteCollection }
                .thenByDescending { QuranRepository.normalizeArabic(it.name).contains(hafs) }
                .thenByDescending { QuranRepository.normalizeArabic(it.name).contains(murattal) }
                .thenByDescending { it.availableSurahNumbers.size }
                .thenBy { it.id },
        )
        .firstOrNull()?.let { AudioRecitation(reciter, it) }
}
