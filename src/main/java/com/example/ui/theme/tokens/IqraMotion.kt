/*
 * Shared tween specs: the Float specs drive alpha fades and the IntOffset specs drive slide
 * offsets. Fade-out takes 160 ms against 220 ms for fade-in, and screen exit takes 250 ms against
 * 300 ms for enter, so outgoing content finishes sooner.
 */
package com.example.ui.theme.tokens

import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.FiniteAnimationSpec
import androidx.compose.animation.core.LinearOutSlowInEasing
import androidx.compose.animation.core.tween
import androidx.compose.ui.unit.IntOffset

/** Animation specs for fades and screen transitions. */
object IqraMotion {
    val defaultFadeIn: FiniteAnimationSpec<Float> = tween(durationMillis = 220, easing = LinearOutSlowInEasing)
    val defaultFadeOut: FiniteAnimationSpec<Float> = tween(durationMillis = 160, easing = FastOutSlowInEasing)
    val screenEnter: FiniteAnimationSpec<IntOffset> = tween(durationMillis = 300, easing = FastOutSlowInEasing)
    val screenExit: FiniteAnimationSpec<IntOffset> = tween(durationMillis = 250, easing = FastOutSlowInEasing)
}
