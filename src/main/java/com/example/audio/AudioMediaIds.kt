/*
 * Builds and parses the string media ids that name a whole surah, an ayah range or a
 * start-from-ayah position for a recitation. Ids are colon-separated: first the recitation key,
 * which holds one colon itself, then the surah number, then an optional segment starting with a or
 * f.
 */
package com.example.audio

import com.example.data.audio.AudioMoshaf

object AudioMediaIds {
    data class Parsed(
        val recitationKey: String,
        val surahNumber: Int,
        val startAyah: Int?,
        val endAyah: Int?,
    ) {
        val isFullSurah: Boolean get() = startAyah == null
    }

    fun surah(recitationKey: String, surahNumber: Int): String {
        return "$recitationKey:$surahNumber"
    }

    fun ayahRange(
        recitationKey: String,
        surahNumber: Int,
        start: Int,
        end: Int,
        index: Int,
    ): String {
        // Example: key r:m, surah 2, ayahs 5 to 10 and index 0 give r:m:2:a5-10:0, and parse does
        // not read the trailing index.
        return "$recitationKey:$surahNumber:a$start-$end:$index"
    }

    fun fromAyah(recitationKey: String, surahNumber: Int, start: Int): String {
        return "$recitationKey:$surahNumber:f$start"
    }

    fun parse(mediaId: String?): Parsed? {
        if (mediaId.isNullOrBlank()) return null
        val parts = mediaId.split(":")
        // Three parts mean a whole surah; four or five parts carry a segment, and a fifth part is
        // never read.
        if (parts.size !in 3..5) return null
        // The recitation key itself contains one ':' separator
        val recitationKey = "${parts[0]}:${parts[1]}"
        val surahNumber = parts[2].toIntOrNull()?.takeIf { it in 1..AudioMoshaf.TOTAL_SURAHS } ?: return null
        if (parts.size == 3) return Parsed(recitationKey, surahNumber, null, null)
        val segment = parts[3]
        return when {
            segment.startsWith("a") -> {
                val range = segment.removePrefix("a").split("-")
                val start = range.getOrNull(0)?.toIntOrNull()
                val end = range.getOrNull(1)?.toIntOrNull()
                if (start == null || end == null || start < 1 || end < start) null
                else Parsed(recitationKey, surahNumber, start, end)
            }
            segment.startsWith("f") -> {
                // An f segment yields a start with a null endAyah, so isFullSurah is false for it.
                val start = segment.removePrefix("f").toIntOrNull()?.takeIf { it > 0 } ?: return null
                Parsed(recitationKey, surahNumber, start, null)
            }
            else -> null
        }
    }
}
