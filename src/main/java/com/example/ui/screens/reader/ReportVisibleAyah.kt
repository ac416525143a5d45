package com.example.ui.screens.reader

import com.example.data.model.Ayah
import com.example.ui.viewmodel.QuranReaderViewModel

import kotlinx.coroutines.delay

suspend fun reportVisibleAyah(blocks: List<ReaderPageBlock>, viewModel: QuranReaderViewModel, index: Int, offset: Int) {
    // Debounce: a newer scroll position cancels this wait, so only a settled position is reported.
    delay(700)
    // First ayah at or after the visible item, otherwise the last ayah on the page
    val ayah: Ayah? = blocks.drop(index.coerceAtLeast(0)).firstNotNullOfOrNull { it.ayah }
        ?: blocks.asReversed().firstNotNullOfOrNull { it.ayah }
    // A page without ayah blocks reports nothing.
    if (ayah != null) viewModel.onVisibleAyahChanged(ayah.surahNumber, ayah.ayahNumber, offset)
}
