/*
 * Opens the reader at the surah's number with ayah fixed at 1, unlike the Juz and page actions.
 */
package com.example.ui.screens.library

import com.example.data.model.Surah

class SurahNavigateAction(
    private val onNavigateToReader: (Int, Int) -> Unit,
    private val surah: Surah
) : () -> Unit {
    override fun invoke() {
        onNavigateToReader(surah.number, 1)
    }
}
