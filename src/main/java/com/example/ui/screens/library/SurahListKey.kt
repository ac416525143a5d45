/*
 * Maps a list index to the key that the supplied function gives its surah.
 */
package com.example.ui.screens.library

import com.example.data.model.Surah

class SurahListKey(private val key: (Surah) -> Any, private val items: List<Surah>) :
  (Int) -> Any {
  override fun invoke(index: Int): Any {
            return key(items[index])
        }
}
