/*
 * Pairs a reciter with one of its moshafs and builds a text key from both ids.
 */
package com.example.data.audio

data class AudioRecitation(
    val reciter: AudioReciter,
    val moshaf: AudioMoshaf,
) {
    val downloadKey: String get() = keyOf(reciter.id, moshaf.id)

    companion object {
        // Example: reciter 7 with moshaf 2 gives "7:2".
        fun keyOf(reciterId: Int, moshafId: Int): String = "$reciterId:$moshafId"
    }
}
