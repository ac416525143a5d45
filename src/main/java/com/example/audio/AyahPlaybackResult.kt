package com.example.audio

/** Outcome of starting ayah-level playback through [AyahAudioController]. */
enum class AyahPlaybackResult { STARTED, NO_RECITATION, NO_TIMING, SURAH_UNAVAILABLE }
