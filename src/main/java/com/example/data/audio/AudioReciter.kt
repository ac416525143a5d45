/*
 * Holds one reciter's id, name and recitation collections.
 */
package com.example.data.audio

data class AudioReciter(
    val id: Int,
    val name: String,
    val moshafs: List<AudioMoshaf>,
)
