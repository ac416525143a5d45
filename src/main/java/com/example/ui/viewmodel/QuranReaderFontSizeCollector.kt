package com.example.ui.viewmodel

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.update

internal class QuranReaderFontSizeCollector(
    private val viewModel: QuranReaderViewModel
) : FlowCollector<Float> {
    override suspend fun emit(value: Float) {
        // Replaces only fontSize and leaves every other field of the state as it is.
        viewModel._uiState.update { it.copy(fontSize = value) }
    }
}
