/*
 * Exposes the view model's font size setter as a plain Float callback.
 */
package com.example.ui.screens.reader

import com.example.ui.viewmodel.QuranReaderViewModel

fun fontSizeSetter(viewModel: QuranReaderViewModel): (Float) -> Unit = viewModel::setFontSize
