/*
 * Click action that opens the reader at the Juz's start surah and ayah, in that order.
 */
package com.example.ui.screens.library

import com.example.data.model.Juz

class JuzNavigateAction(private val onNavigateToReader: (Int, Int) -> Unit, private val juz: Juz) :
  () -> Unit {
  override fun invoke() {
    onNavigateToReader(juz.startSurah, juz.startAyah)
  }
}
