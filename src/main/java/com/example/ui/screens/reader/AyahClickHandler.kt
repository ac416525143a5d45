/*
 * Makes a no-argument callback that passes this ayah's click to the view model.
 */
package com.example.ui.screens.reader

import com.example.data.model.Ayah
import com.example.ui.viewmodel.QuranReaderViewModel

fun ayahClickHandler(viewModel: QuranReaderViewModel, ayah: Ayah): () -> Unit = {
    viewModel.onAyahClicked(ayah)
}
