/*
 * Shows a one-row player bar for a MediaController, drawn from an immutable AudioPlayerSnapshot
 * instead of reading the player during composition. toSnapshot copies the fields the bar needs
 * from any Player. AudioMiniPlayer keeps one snapshot state per controller and passes it to
 * AudioPlayerSnapshotListener. It then reads that state to draw the title, the buttons and the
 * speed label. The buttons call the controller directly, so the drawn state changes only when the
 * snapshot state is written again. The bar draws nothing without a controller or a current media
 * item.
 */
package com.example.audio

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Pause
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material.icons.filled.Repeat
import androidx.compose.material.icons.filled.RepeatOn
import androidx.compose.material.icons.filled.RepeatOneOn
import androidx.compose.material.icons.filled.SkipNext
import androidx.compose.material.icons.filled.SkipPrevious
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.media3.common.Player
import androidx.media3.common.util.Util
import androidx.media3.session.MediaController
import com.example.R
import com.example.ui.theme.tokens.IqraShapes
import com.example.ui.theme.tokens.IqraSpacing

/** What the mini-player shows of the player, rebuilt after each batch of player events. */
data class AudioPlayerSnapshot(
    val hasMedia: Boolean = false,
    val showPlay: Boolean = true,
    val title: String = "",
    val artist: String = "",
    val hasPrevious: Boolean = false,
    val hasNext: Boolean = false,
    val repeatMode: Int = Player.REPEAT_MODE_OFF,
    val speed: Float = 1f,
)

/**
 * Missing title or artist metadata becomes an empty string, and the bar treats that as blank: the
 * title falls back to the now-playing string and the artist line is left out. showPlay comes from
 * Util.shouldShowPlayButton, so the icon matches what Util.handlePlayPauseButtonAction will do on
 * a tap.
 */
fun Player.toSnapshot(): AudioPlayerSnapshot = AudioPlayerSnapshot(
    hasMedia = currentMediaItem != null,
    showPlay = Util.shouldShowPlayButton(this),
    title = mediaMetadata.title?.toString().orEmpty(),
    artist = mediaMetadata.artist?.toString().orEmpty(),
    hasPrevious = hasPreviousMediaItem(),
    hasNext = hasNextMediaItem(),
    repeatMode = repeatMode,
    speed = playbackParameters.speed,
)

/**
 * Must stay sorted ascending, because the speed button picks the first entry above the current
 * speed plus 0.01, which absorbs float rounding. At 1.25 it picks 1.5. At 2 no entry qualifies, so
 * it falls back to 0.75. A speed outside the list, such as 0.9, jumps to 1.
 */
private val Speeds = listOf(0.75f, 1f, 1.25f, 1.5f, 2f)

/**
 * The persistent player bar: hidden while nothing is loaded; play/pause, previous/next, repeat mode
 * (off, all, one) and speed; tapping the title opens the audio screen.
 */
@Composable
fun AudioMiniPlayer(
    mediaController: MediaController?,
    onOpenAudioLibrary: () -> Unit,
    modifier: Modifier = Modifier,
) {
    /**
     * Keyed on the controller, so a new controller gets fresh state seeded from it. With no
     * controller the defaults apply, where hasMedia is false and the bar stays hidden.
     */
    val snapshot = remember(mediaController) { mutableStateOf(mediaController?.toSnapshot() ?: AudioPlayerSnapshot()) }
    DisposableEffect(mediaController) {
        if (mediaController == null) {
            // There is no listener to register without a controller, but DisposableEffect still
            // has to return a dispose result.
            AudioPlayerSnapshotNoOpDisposable()
        } else {
            val listener = AudioPlayerSnapshotListener(snapshot)
            mediaController.addListener(listener)
            // Reading the snapshot again after addListener catches any change made between the
            // read in remember and the registration, which the listener did not see.
            snapshot.value = mediaController.toSnapshot()
            // Receives the controller and the same listener instance that was added; Compose
            // invokes this result when the controller changes or the bar leaves the composition.
            AudioPlayerListenerDisposable(mediaController, listener)
        }
    }
    /**
     * Reading value here subscribes the bar, so each write to the snapshot state recomposes it.
     */
    val state = snapshot.value
    if (mediaController == null || !state.hasMedia) return

    Surface(
        modifier = modifier.fillMaxWidth().padding(IqraSpacing.small),
        shape = IqraShapes.large,
        color = MaterialTheme.colorScheme.secondaryContainer,
        tonalElevation = 3.dp,
    ) {
        Row(
            modifier = Modifier.padding(horizontal = IqraSpacing.small, vertical = IqraSpacing.extraSmall),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // weight(1f) gives the text the width left over after the buttons, so a long title is
            // cut with an ellipsis instead of pushing the controls off the row. Only this area
            // opens the audio screen.
            Column(
                modifier = Modifier.weight(1f).clickable(onClick = onOpenAudioLibrary).padding(IqraSpacing.small),
            ) {
                Text(
                    text = state.title.ifBlank { stringResource(R.string.audio_now_playing) },
                    style = MaterialTheme.typography.titleSmall,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                )
                if (state.artist.isNotBlank()) {
                    Text(
                        text = state.artist,
                        style = MaterialTheme.typography.bodySmall,
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis,
                    )
                }
            }
            // The enabled flags come from the last snapshot, not from the controller at tap time.
            IconButton(onClick = { mediaController.seekToPreviousMediaItem() }, enabled = state.hasPrevious) {
                Icon(Icons.Filled.SkipPrevious, contentDescription = stringResource(R.string.audio_previous))
            }
            IconButton(onClick = { Util.handlePlayPauseButtonAction(mediaController) }) {
                if (state.showPlay) {
                    Icon(Icons.Filled.PlayArrow, contentDescription = stringResource(R.string.audio_play))
                } else {
                    Icon(Icons.Filled.Pause, contentDescription = stringResource(R.string.audio_pause))
                }
            }
            IconButton(onClick = { mediaController.seekToNextMediaItem() }, enabled = state.hasNext) {
                Icon(Icons.Filled.SkipNext, contentDescription = stringResource(R.string.audio_next))
            }
            // Off, then the whole queue, then the current item, then off again.
            IconButton(
                onClick = {
                    mediaController.repeatMode = when (state.repeatMode) {
                        // The next mode is worked out from the snapshot's repeatMode, not read
                        // from the controller when tapped.
                        Player.REPEAT_MODE_OFF -> Player.REPEAT_MODE_ALL
                        Player.REPEAT_MODE_ALL -> Player.REPEAT_MODE_ONE
                        else -> Player.REPEAT_MODE_OFF
                    }
                },
            ) {
                // OFF and any value other than ALL or ONE fall into the else branch and show the
                // plain repeat icon.
                val (icon, label) = when (state.repeatMode) {
                    Player.REPEAT_MODE_ALL -> Icons.Filled.RepeatOn to R.string.audio_repeat_all
                    Player.REPEAT_MODE_ONE -> Icons.Filled.RepeatOneOn to R.string.audio_repeat_one
                    else -> Icons.Filled.Repeat to R.string.audio_repeat_off
                }
                Icon(icon, contentDescription = stringResource(label))
            }
            // Each tap moves to the next speed, wrapping from the fastest back to the slowest.
            TextButton(
                onClick = {
                    val next = Speeds.firstOrNull { it > state.speed + 0.01f } ?: Speeds.first()
                    mediaController.setPlaybackSpeed(next)
                },
            ) {
                // Shows the snapshot speed through the audio_speed_value format, so a speed set
                // elsewhere that is not in Speeds is still displayed as it is.
                Text(stringResource(R.string.audio_speed_value, state.speed))
            }
        }
    }
}
