/*
 * Maps a list index to the non-null key that the supplied function gives that page.
 */
package com.example.ui.screens.library

import com.example.data.model.MushafPage

class MushafPageListKey(
    private val key: (MushafPage) -> Any,
    private val items: List<MushafPage>
) : (Int) -> Any {
    override fun invoke(index: Int): Any {
        return key(items[index])
    }
}
