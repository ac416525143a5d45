/*
 * Fixed corner radii from 4 dp to 28 dp, plus one fully rounded shape.
 */
package com.example.ui.theme.tokens

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.unit.dp

/** Corner shapes, from small chips to pills (full). */
object IqraShapes {
    val extraSmall = RoundedCornerShape(4.dp)
    val small = RoundedCornerShape(8.dp)
    val medium = RoundedCornerShape(12.dp)
    val large = RoundedCornerShape(16.dp)
    val extraLarge = RoundedCornerShape(28.dp)
    /**
     * A radius of half the smaller side makes both short ends semicircular.
     */
    val full = RoundedCornerShape(percent = 50)
}
