/*
 * Plays a one-time entrance animation for whatever content it wraps.
 */
package com.example.ui.components

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.MutableTransitionState
import androidx.compose.animation.fadeIn
import androidx.compose.animation.slideInVertically
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import com.example.ui.theme.tokens.IqraMotion

/** Fades the content in and lifts it slightly when it first enters the composition. */
@Composable
fun IqraEntrance(
    modifier: Modifier = Modifier,
    content: @Composable () -> Unit
) {
    // The state starts hidden with a target of visible, so the enter animation runs on first
    // composition. Because of remember, recompositions do not replay it, but leaving the
    // composition and entering it again does.
    val visibleState = remember { MutableTransitionState(false).apply { targetState = true } }
    // The content fades in while sliding up from a sixteenth of its height below; for example,
    // content 320 px tall starts 20 px lower.
    AnimatedVisibility(
        visibleState = visibleState,
        modifier = modifier,
        enter = fadeIn(animationSpec = IqraMotion.defaultFadeIn) +
            slideInVertically(animationSpec = IqraMotion.screenEnter) { fullHeight -> fullHeight / 16 }
    ) {
        content()
    }
}
