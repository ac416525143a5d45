/*
 * Turns a content-type function over AudioAyahTiming into an index-based lambda by reading
 * items[index].
 */
package com.example.ui.screens.audio

import com.example.data.audio.AudioAyahTiming

internal class AyahTimingContentType(
    private val contentType: (AudioAyahTiming) -> Any?,
    private val items: List<AudioAyahTiming>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
