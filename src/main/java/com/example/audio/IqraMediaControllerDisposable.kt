/*
 * Tears down a media controller connection when its Compose effect leaves. It clears the active
 * flag first, then releases the connection future, which either cancels the connection or releases
 * the controller, and last clears the published controller state.
 */
package com.example.audio

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.MutableState
import androidx.media3.session.MediaController
import com.google.common.util.concurrent.ListenableFuture
import java.util.concurrent.atomic.AtomicBoolean

internal class IqraMediaControllerDisposable(
    private val active: AtomicBoolean,
    private val future: ListenableFuture<MediaController>,
    private val controllerState: MutableState<MediaController?>,
) : DisposableEffectResult {
    override fun dispose() {
        active.set(false)
        MediaController.releaseFuture(future)
        controllerState.value = null
    }
}
