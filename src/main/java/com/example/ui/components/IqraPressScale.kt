package com.example.ui.components

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.interaction.InteractionSource
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.graphicsLayer

/**
 * A modifier that shrinks its element slightly while the interaction source is pressed. Pass the
 * same source to the element's clickable so both follow the same presses.
 */
@Composable
fun rememberIqraPressScale(interactionSource: InteractionSource): Modifier {
    val isPressed by interactionSource.collectIsPressedAsState()
    val scale = animateFloatAsState(targetValue = if (isPressed) 0.97f else 1f, label = "iqra_press_scale")
    return remember(scale) {
        Modifier.graphicsLayer {
            scaleX = scale.value
            scaleY = scale.value
        }
    }
}
