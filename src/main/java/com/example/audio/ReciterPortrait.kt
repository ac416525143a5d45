/*
 * Immutable result that pairs a decoded portrait with its attribution strings.
 */
package com.example.audio

import android.graphics.Bitmap

data class ReciterPortrait(
    val bitmap: Bitmap,
    val artist: String,
    val license: String,
    val sourceUrl: String
)
