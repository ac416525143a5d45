/*
 * Effect cleanup that does nothing, for when there is nothing to release.
 */
package com.example.audio

import androidx.compose.runtime.DisposableEffectResult

internal class AudioPlayerSnapshotNoOpDisposable : DisposableEffectResult {
    override fun dispose() = Unit
}
