/*
 * Connects asynchronously to IqraPlaybackService and exposes the resulting MediaController as
 * Compose state. The future's listener runs on the main thread and stores the controller, or null
 * when get throws. The effect restarts when the context changes. It hands the shared active flag,
 * the future and the state to IqraMediaControllerDisposable as its dispose result.
 */
package com.example.audio

import android.content.ComponentName
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import androidx.core.content.ContextCompat
import androidx.media3.session.MediaController
import androidx.media3.session.SessionToken
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Connects to [IqraPlaybackService] and returns its controller once connected, null until then and
 * after the composition leaves.
 */
@Composable
fun rememberIqraMediaController(): MediaController? {
    val context = LocalContext.current
    val controllerState = remember { mutableStateOf<MediaController?>(null) }
    DisposableEffect(context) {
        val active = AtomicBoolean(true)
        val token = SessionToken(context, ComponentName(context, IqraPlaybackService::class.java))
        val future = MediaController.Builder(context, token).buildAsync()
        future.addListener(
            {
                // The write happens only while active still holds true; a failed connection stores
                // null rather than throwing.
                if (active.get()) controllerState.value = runCatching { future.get() }.getOrNull()
            },
            ContextCompat.getMainExecutor(context),
        )
        IqraMediaControllerDisposable(active, future, controllerState)
    }
    return controllerState.value
}
