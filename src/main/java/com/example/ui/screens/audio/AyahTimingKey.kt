/*
 * Turns a key function over AudioAyahTiming into an index-based lambda; out-of-range indices
 * throw.
 */
package com.example.ui.screens.audio

import com.example.data.audio.AudioAyahTiming

internal class AyahTimingKey(
    private val key: (AudioAyahTiming) -> Any,
    private val items: List<AudioAyahTiming>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
