/*
 * Click action that opens the reader at the page's first surah and ayah, passed in that order.
 */
package com.example.ui.screens.library

import com.example.data.model.MushafPage

class MushafPageNavigateAction(
    private val onNavigateToReader: (Int, Int) -> Unit,
    private val page: MushafPage
) : () -> Unit {
    override fun invoke() {
        onNavigateToReader(page.startSurah, page.startAyah)
    }
}
