package com.example.data.audio

/** Start and end time of a single ayah within a recitation. */
data class AudioAyahTiming(
    val ayahNumber: Int,
    val startTimeMs: Long,
    val endTimeMs: Long,
)
