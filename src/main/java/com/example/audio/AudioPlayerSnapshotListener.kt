/*
 * Keeps a Compose state in step with the player by rebuilding the whole snapshot after every batch
 * of player events.
 */
package com.example.audio

import androidx.compose.runtime.MutableState
import androidx.media3.common.Player

internal class AudioPlayerSnapshotListener(
    private val snapshotState: MutableState<AudioPlayerSnapshot>,
) : Player.Listener {
    override fun onEvents(player: Player, events: Player.Events) {
        snapshotState.value = player.toSnapshot()
    }
}
