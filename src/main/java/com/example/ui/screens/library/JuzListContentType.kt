/*
 * Maps a list index to the supplied content type of the Juz stored there.
 */
package com.example.ui.screens.library

import com.example.data.model.Juz

class JuzListContentType(private val contentType: (Juz) -> Any?, private val items: List<Juz>) :
  (Int) -> Any? {
  override fun invoke(index: Int): Any? {
            return contentType(items[index])
        }
}
