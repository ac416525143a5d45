package com.example.data.audio

/** Provider metadata of one recitation collection, used to build download URLs. */
data class AudioMoshaf(
    val id: Int,
    val name: String,
    val serverUrl: String,
    val availableSurahNumbers: Set<Int>,
) {
    val isCompleteCollection: Boolean get() = availableSurahNumbers.size == TOTAL_SURAHS

    /**
     * The surah number is zero-padded to three digits, so 7 becomes 007.mp3; trailing slashes are
     * dropped.
     */
    fun audioUrl(surahNumber: Int): String =
        "${serverUrl.trimEnd('/')}/${surahNumber.toString().padStart(3, '0')}.mp3"

    companion object {
        const val TOTAL_SURAHS = 114
    }
}
