/*
 * Cleanup for a disposable effect: it stops the lifecycle observer from receiving events, then
 * ends the view model's reading session.
 */
package com.example.ui.screens.reader

import androidx.compose.runtime.DisposableEffectResult
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.example.ui.viewmodel.QuranReaderViewModel

/**
 * Detaches lifecycle tracking and ends the reading session.
 */
class ReaderSessionDisposable(
    private val lifecycleOwner: LifecycleOwner,
    private val observer: LifecycleEventObserver,
    private val viewModel: QuranReaderViewModel,
) : DisposableEffectResult {
    override fun dispose() {
        lifecycleOwner.lifecycle.removeObserver(observer)
        // Called after the observer is removed, so the observer cannot react to this stop.
        viewModel.stopReadingSession()
    }
}
