/*
 * Compose effect cleanup that detaches the snapshot listener from the player when the effect
 * leaves composition.
 */
package com.example.audio

import androidx.compose.runtime.DisposableEffectResult
import androidx.media3.common.Player

internal class AudioPlayerListenerDisposable(
    private val player: Player,
    private val listener: AudioPlayerSnapshotListener,
) : DisposableEffectResult {
    override fun dispose() {
        player.removeListener(listener)
    }
}
