/*
 * Maps a list index to the key that the supplied function gives its Juz.
 */
package com.example.ui.screens.library

import com.example.data.model.Juz

class JuzListKey(private val key: (Juz) -> Any, private val items: List<Juz>) :
  (Int) -> Any {
  override fun invoke(index: Int): Any {
            return key(items[index])
        }
}
