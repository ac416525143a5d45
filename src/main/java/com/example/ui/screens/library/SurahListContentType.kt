/*
 * Maps a list index to the supplied content type of the surah stored there.
 */
package com.example.ui.screens.library

import com.example.data.model.Surah

class SurahListContentType(private val contentType: (Surah) -> Any?, private val items: List<Surah>) :
  (Int) -> Any? {
  override fun invoke(index: Int): Any? {
            return contentType(items[index])
        }
}
