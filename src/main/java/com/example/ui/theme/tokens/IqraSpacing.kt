package com.example.ui.theme.tokens

import androidx.compose.ui.unit.dp

/** Spacing steps on a 4 dp grid, shared by every screen. */
object IqraSpacing {
    val extraSmall = 4.dp
    val small = 8.dp
    val mediumSmall = 12.dp
    val medium = 16.dp
    val large = 24.dp
    val extraLarge = 32.dp

    /** Left and right padding of screen content. */
    val screenHorizontalPadding = 16.dp

    /** Padding inside an IqraCard. */
    val cardInternalPadding = 16.dp

    /** Gap between list items. */
    val item = 12.dp
}
