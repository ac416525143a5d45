/*
 * Maps a list index to a content-type label taken from the block at that position.
 */
package com.example.ui.screens.reader

class ReaderBlockContentType(
    private val items: List<ReaderPageBlock>,
) : (Int) -> String {
    override fun invoke(index: Int): String {
        val block = items[index]
        // An ayah takes precedence over the Bismillah flag, and every other block counts as a
        // surah header.
        return when {
            block.ayah != null -> "ayah"
            block.showBismillah -> "bismillah"
            else -> "surah_header"
        }
    }
}
