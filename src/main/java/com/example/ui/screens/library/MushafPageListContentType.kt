/*
 * Maps a list index to the supplied, possibly null, content type of the page stored there.
 */
package com.example.ui.screens.library

import com.example.data.model.MushafPage

class MushafPageListContentType(
    private val contentType: (MushafPage) -> Any?,
    private val items: List<MushafPage>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        return contentType(items[index])
    }
}
